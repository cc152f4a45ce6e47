package com.veltevik.attendance.myattendance.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SesstionMonthDetils {
}
