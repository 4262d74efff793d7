package app.model;

import java.io.Serializable;

/**
 * One payable option for an overtime (overdue) charge of a counting pass card. The list is only
 * carried to AdditionalPaymentFragment; no caller reads a field of it, so none is mapped.
 * Serializable so the list can travel in the fragment's arguments.
 */
public class AdditionalPayment implements Serializable {
}
