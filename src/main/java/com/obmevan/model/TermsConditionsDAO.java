/*
 * Mutable holder that pairs an optional subtitle with its list of point strings; the terms
 * adapters read it to fill one section row.
 */
package com.obmevan.model;

import java.util.List;

public class TermsConditionsDAO {

        String subTitle;

        List<String> termsConditionsPoints;

        public TermsConditionsDAO(String subTitle, List<String> termsConditionsPoints) {
            this.subTitle = subTitle;
            this.termsConditionsPoints = termsConditionsPoints;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        /**
         * Returns the stored list itself, not a copy; TermsConditionsPointsAdapter needs it to be
         * non-null.
         */
        public List<String> getTermsConditionsPoints() {
            return termsConditionsPoints;
        }

        public void setTermsConditionsPoints(List<String> termsConditionsPoints) {
            this.termsConditionsPoints = termsConditionsPoints;
        }
    }
