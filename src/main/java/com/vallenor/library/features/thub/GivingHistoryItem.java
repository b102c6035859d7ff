/*
 * Holds one gift of the giving history on top of the common RecentEntry fields.
 * GivingHistoryRepository fills its six fields from the entry's c:giving attributes.
 */
package com.vallenor.library.features.thub;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;

/**
 * One gift of the giving history feed: amount and currency, fund, and the payment used
 * ("card" or "bank", its brand and last 4 digits).
 */
public class GivingHistoryItem extends RecentEntry {
    /**
     * Stays 0.0 when the feed gives no amount or a non-numeric one. The currency is kept apart, so
     * the number alone is not a price.
     */
    private double amount;
    private String currency;
    private String fund;
    private String paymentType;
    private String brand;
    /**
     * Kept as text, as read from the feed attribute, so leading zeros survive.
     */
    private String card4;

    public GivingHistoryItem(Church church) {
        super(church);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFund() {
        return fund;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCard4() {
        return card4;
    }

    public void setCard4(String card4) {
        this.card4 = card4;
    }
}
