package com.galdetia.doraemon.data.response.course;

/**
 * One entry of the checkAvailablePayment result list. No caller reads a field of it, so none is
 * mapped.
 */
public class CheckAvailablePaymentResponse$DataBean {
}
