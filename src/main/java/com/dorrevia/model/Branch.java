/*
 * Holds one branch as read from JSON by the Jackson 1 mapper: id, name, city, state, domain, image
 * link and bank details. Keys with no matching property are not simply dropped despite
 * ignoreUnknown, because the any-setter collects them into additionalProperties, and the
 * any-getter writes them back as top-level keys when the object is serialised.
 */
package com.dorrevia.model;

import com.obmevan.model.MerchantBankDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The school branch, as the domain check answers it
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Branch {

    private long branchId;
    private String name;
    private String city;
    private String state;
    private String domain;
    private String imageUrl;
    private List<MerchantBankDetails> branchBankList;
    /**
     * Starts empty and is never null, since passing null to setAdditionalProperties fails inside
     * the HashMap copy constructor.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public long getBranchId() {
        return branchId;
    }

    public void setBranchId(long branchId) {
        this.branchId = branchId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBranchBankList(List<MerchantBankDetails> branchBankList) {
        this.branchBankList = branchBankList;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Jackson calls this once per unknown key; a repeated key overwrites the earlier value.
        additionalProperties.put(name, value);
    }

    public void setAdditionalProperties(Map<String, ?> additionalProperties) {
        // Copies the entries into a fresh map, so later changes to the caller's map do not reach
        // this object.
        this.additionalProperties = new HashMap<String, Object>(additionalProperties);
    }
}
