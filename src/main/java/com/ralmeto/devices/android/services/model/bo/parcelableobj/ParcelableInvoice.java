/*
 * Carries an invoice, with its items, payments, notes, discounts and markups, between Android
 * components as a Parcelable, and converts it to and from InvoiceDTO. The private Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and each child list is
 * written as a count followed by that many parcelable elements. Beyond plain accessors, the class
 * recomputes money figures from its item, discount, markup and payment lists. The pre-tax and
 * tax-inclusive item subtotals feed getTotalCalc, getDiscountAmount and getMarkupAmount, and
 * getTotalCalc in turn feeds getBalanceCalc, which getBalance falls back to for some negative
 * values. Stored totals and recomputed ones live side by side, and several calculations choose
 * between them by sign.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableInvoice implements Parcelable {
    /**
     * Android uses this factory to rebuild instances from a Parcel; createFromParcel hands the
     * parcel to the private constructor, and newArray only allocates an empty typed array.
     */
    public static final Creator<ParcelableInvoice> CREATOR = new Creator<ParcelableInvoice>() {


        public ParcelableInvoice createFromParcel(Parcel source) {
            return new ParcelableInvoice(source);
        }

        public ParcelableInvoice[] newArray(int size) {
            return new ParcelableInvoice[size];
        }

    };
    private long invoiceId;
    /**
     * Stored tax figure; getTaxCalc returns it unchanged when it is called with a non-positive
     * rate while this value is positive.
     */
    private double tax;
    private long workOrderId;
    private double totalAmount;
    private double paidAmount;
    /**
     * Stored balance, returned as is by getBalance except when both it and invoiceId are negative.
     * For an invoice with a positive id, getBalanceCalc also treats totalAmount minus this value
     * as the amount already paid when paidAmount is not positive.
     */
    private double balance;
    private long invoiceDate;
    private long dueDate, createdDate;
    private int statusId;
    private String terms;
    /**
     * Null when the source DTO had no custom fields; it is written and read as a nullable
     * parcelable, so null survives a round trip.
     */
    private ParcelableFilledForm customFields;
    private double cost;
    private long signatureId;
    private String signatureUrl;
    private String invoiceNumber;
    private String comments;
    private long customerId;
    /**
     * Starts at -1 for instances built with the no-argument constructor; the DTO and Parcel
     * constructors both overwrite it.
     */
    private int netTerms = -1;

    private String customerName;
    private long salesTaxId;
    private double salesTaxRate;
    /**
     * Lists start empty, not null, so both constructors can append straight away. Setters may
     * still replace them with null, which writeToParcel, convertToDTO, addPayment and the
     * calculation methods check for.
     */
    private List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
    private List<ParcelablePayment> paymentList = new ArrayList<ParcelablePayment>();
    private List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();
    private List<ParcelableInvoiceDiscount> discountList = new ArrayList<ParcelableInvoiceDiscount>();
    private List<ParcelableInvoiceMarkup> markupList = new ArrayList<ParcelableInvoiceMarkup>();

    /**
     * Leaves every scalar at its Java default except netTerms, and every list empty, for callers
     * that fill the invoice through setters.
     */
    public ParcelableInvoice() {
    }

    /**
     * Reads must keep the same order and types as the writes in writeToParcel, since a Parcel
     * carries no field names; moving or dropping one read shifts every later value. customFields
     * comes back null if null was written.
     */
    private ParcelableInvoice(Parcel in) {
        this.invoiceId = in.readLong();
        this.tax = in.readDouble();
        this.totalAmount = in.readDouble();
        this.paidAmount = in.readDouble();
        this.balance = in.readDouble();
        this.workOrderId = in.readLong();
        this.comments = in.readString();
        this.invoiceDate = in.readLong();
        this.dueDate = in.readLong();
        this.createdDate = in.readLong();
        this.statusId = in.readInt();
        this.terms = in.readString();
        this.cost = in.readDouble();
        this.signatureId = in.readLong();
        this.signatureUrl = in.readString();
        this.invoiceNumber = in.readString();
        this.netTerms = in.readInt();
        this.salesTaxId = in.readLong();
        this.salesTaxRate = in.readDouble();
        this.customerId = in.readLong();
        this.customerName = in.readString();
        this.customFields = in.readParcelable(ParcelableFilledForm.class.getClassLoader());

        // Each list was written as a size followed by its elements, so a list that was null on the
        // writing side arrives here as size 0 and leaves the list empty rather than null.
        int invoiceItemListSize = in.readInt();
        for (int i = 0; i < invoiceItemListSize; ++i) {
            // Each element is read with its own class's loader so the Parcel can instantiate the
            // concrete type recorded in the stream.
            this.invoiceItemList.add(in.readParcelable(ParcelableInvoiceItem.class.getClassLoader()));
        }

        int paymentListSize = in.readInt();
        for (int i = 0; i < paymentListSize; ++i) {
            this.paymentList.add(in.readParcelable(ParcelablePayment.class.getClassLoader()));
        }

        int noteListSize = in.readInt();
        for (int i = 0; i < noteListSize; ++i) {
            this.noteList.add(in.readParcelable(ParcelableNote.class.getClassLoader()));
        }

        int discountListSize = in.readInt();
        for (int i = 0; i < discountListSize; ++i) {
            this.discountList.add(in.readParcelable(ParcelableInvoiceDiscount.class.getClassLoader()));
        }
        int markupListSize = in.readInt();
        for (int i = 0; i < markupListSize; ++i) {
            this.markupList.add(in.readParcelable(ParcelableInvoiceMarkup.class.getClassLoader()));
        }

    }

    /**
     * Copies scalar fields from the DTO one by one and wraps each child DTO in its parcelable
     * counterpart. A null child list on the DTO leaves the matching list empty, and null custom
     * fields leave customFields null.
     */
    public ParcelableInvoice(InvoiceDTO invoiceDTO) {
        this.invoiceId = invoiceDTO.getInvoiceId();
        this.tax = invoiceDTO.getTax();
        this.workOrderId = invoiceDTO.getWorkOrderId();
        this.totalAmount = invoiceDTO.getTotalAmount();
        this.paidAmount = invoiceDTO.getPaidAmount();
        this.balance = invoiceDTO.getBalance();
        this.invoiceDate = invoiceDTO.getInvoiceDate();
        this.dueDate = invoiceDTO.getDueDate();
        this.createdDate = invoiceDTO.getCreatedDate();
        this.statusId = invoiceDTO.getStatusId();
        this.terms = invoiceDTO.getTerms();
        this.comments = invoiceDTO.getComments();
        this.cost = invoiceDTO.getCost();
        this.signatureId = invoiceDTO.getSignatureId();
        this.signatureUrl = invoiceDTO.getSignatureUrl();
        this.invoiceNumber = invoiceDTO.getInvoiceNumber();
        this.netTerms = invoiceDTO.getNetTerms();
        this.salesTaxId = invoiceDTO.getSalesTaxId();
        this.salesTaxRate = invoiceDTO.getSalesTaxRate();
        this.customerId = invoiceDTO.getCustomerId();
        this.customerName = invoiceDTO.getCustomerName();
        if (invoiceDTO.getCustomFields() != null) {
            customFields = new ParcelableFilledForm(invoiceDTO.getCustomFields());
        }

        // The DTO lists are raw Vectors, so each element is cast; an element of another type would
        // throw ClassCastException and stop construction.
        Vector invoiceItemDTOs = invoiceDTO.getInvoiceItemList();
        if (invoiceItemDTOs != null) {
            for (int i = 0; i < invoiceItemDTOs.size(); i++) {
                ParcelableInvoiceItem parcelableInvoiceItem = new ParcelableInvoiceItem((InvoiceItemDTO) invoiceItemDTOs.get(i));
                this.invoiceItemList.add(parcelableInvoiceItem);
            }
        }

        Vector paymentDTOs = invoiceDTO.getPaymentList();
        if (paymentDTOs != null) {
            for (int i = 0; i < paymentDTOs.size(); i++) {
                ParcelablePayment parcelablePayment = new ParcelablePayment((PaymentDTO) paymentDTOs.get(i));
                this.paymentList.add(parcelablePayment);
            }
        }

        Vector noteDTOs = invoiceDTO.getNoteList();
        if (noteDTOs != null) {
            for (int i = 0; i < noteDTOs.size(); i++) {
                ParcelableNote parcelableNote = new ParcelableNote((NotesDTO) noteDTOs.get(i));
                this.noteList.add(parcelableNote);
            }
        }
        Vector discountDTOs = invoiceDTO.getDiscountList();
        if (discountDTOs != null) {
            for (int i = 0; i < discountDTOs.size(); i++) {
                ParcelableInvoiceDiscount parcelableInvoiceDiscount = new ParcelableInvoiceDiscount((InvoiceDiscountDTO) discountDTOs.get(i));
                this.discountList.add(parcelableInvoiceDiscount);
            }
        }

        Vector markupDTOs = invoiceDTO.getMarkupList();
        if (markupDTOs != null) {
            for (int i = 0; i < markupDTOs.size(); i++) {
                Log.e("MobiDebug", "Adding markup to markupList in ParcelableInvoice");
                ParcelableInvoiceMarkup parcelableInvoiceMarkup = new ParcelableInvoiceMarkup((InvoiceMarkupDTO) markupDTOs.get(i));
                this.markupList.add(parcelableInvoiceMarkup);
            }
        }

    }

    public List<ParcelableNote> getNoteList() {
        return noteList;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it show in this invoice;
     * passing null is tolerated by writeToParcel, which then writes a size of 0.
     */
    public void setNoteList(List<ParcelableNote> noteList) {
        this.noteList = noteList;
    }

    public List<ParcelableInvoiceItem> getInvoiceItemList() {
        return invoiceItemList;
    }

    public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }

    public List<ParcelablePayment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<ParcelablePayment> paymentList) {
        this.paymentList = paymentList;
    }

    public List<ParcelableInvoiceDiscount> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<ParcelableInvoiceDiscount> discountList) {
        this.discountList = discountList;
    }

    public List<ParcelableInvoiceMarkup> getMarkupList() {
        return markupList;
    }

    public void setMarkupList(List<ParcelableInvoiceMarkup> markupList) {
        this.markupList = markupList;
    }

    public long getSalesTaxId() {
        return salesTaxId;
    }

    public void setSalesTaxId(long salesTaxId) {
        this.salesTaxId = salesTaxId;
    }

    public double getSalesTaxRate() {
        return salesTaxRate;
    }

    public void setSalesTaxRate(double salesTaxRate) {
        this.salesTaxRate = salesTaxRate;
    }

    /**
     * Returns 0, the value meaning no special contents such as file descriptors are flagged to the
     * Parcelable framework.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the private constructor reads them; any new field has to be
        // added at the same position in both methods. customFields is written even when null.
        dest.writeLong(this.invoiceId);
        dest.writeDouble(this.tax);
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.paidAmount);
        dest.writeDouble(this.balance);
        dest.writeLong(this.workOrderId);
        dest.writeString(this.comments);
        dest.writeLong(this.invoiceDate);
        dest.writeLong(this.dueDate);
        dest.writeLong(this.createdDate);
        dest.writeInt(this.statusId);
        dest.writeString(this.terms);
        dest.writeDouble(this.cost);
        dest.writeLong(this.signatureId);
        dest.writeString(this.signatureUrl);
        dest.writeString(this.invoiceNumber);
        dest.writeInt(this.netTerms);

        dest.writeLong(this.salesTaxId);
        dest.writeDouble(this.salesTaxRate);
        dest.writeLong(this.customerId);
        dest.writeString(this.customerName);
        dest.writeParcelable(customFields, flags);
        // A null list is written as size 0, so after a round trip it becomes an empty list, not
        // null.
        if (invoiceItemList != null) {
            dest.writeInt(invoiceItemList.size());
            for (ParcelableInvoiceItem parcelableInvoiceItem : invoiceItemList) {
                dest.writeParcelable(parcelableInvoiceItem, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (paymentList != null) {
            dest.writeInt(paymentList.size());
            for (ParcelablePayment parcelablePayment : paymentList) {
                dest.writeParcelable(parcelablePayment, flags);
            }
        } else {
            dest.writeInt(0);
        }


        if (noteList != null) {
            dest.writeInt(noteList.size());
            for (ParcelableNote parcelableNote : noteList) {
                dest.writeParcelable(parcelableNote, flags);
            }
        } else {
            dest.writeInt(0);
        }


        if (discountList != null) {
            dest.writeInt(discountList.size());
            for (ParcelableInvoiceDiscount parcelableInvoiceDiscount : discountList) {
                dest.writeParcelable(parcelableInvoiceDiscount, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (markupList != null) {
            dest.writeInt(markupList.size());
            for (ParcelableInvoiceMarkup parcelableInvoiceMarkup : markupList) {
                dest.writeParcelable(parcelableInvoiceMarkup, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public double getTax() {
        return tax;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    /**
     * Returns the stored balance unless both it and invoiceId are negative; then the balance is
     * recomputed by getBalanceCalc with a tax rate of 0. getBalanceCalc reads the balance field
     * directly, not this getter, so the two do not call each other in a loop. With a negative id,
     * getBalanceCalc takes the paid amount from paidAmount, or 0 if that is not positive, plus
     * payments whose id is not positive.
     */
    public double getBalance() {
        if (balance < 0 && invoiceId < 0) {
            return getBalanceCalc(0);
        } else {
            return balance;
        }
    }

    public long getInvoiceDate() {
        return invoiceDate;
    }


    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }


    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }


    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }


    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }


    public void setBalance(double balance) {
        this.balance = balance;
    }


    public void setInvoiceDate(long invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /**
     * Appends to whichever list is held now, so an item added after setInvoiceItemList goes into
     * the caller's list.
     */
    public void addInvoiceItem(ParcelableInvoiceItem invoiceItem) {
        invoiceItemList.add(invoiceItem);
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public ParcelableFilledForm getCustomFields() {
        return customFields;
    }

    public void setCustomFields(ParcelableFilledForm customFields) {
        this.customFields = customFields;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /**
     * Builds a new InvoiceDTO from the identifying, date, status, terms, signature, tax-setting
     * and customer fields plus the item, payment, discount and markup lists. Each child list is
     * set on the DTO, empty when the source list is null or empty. tax, the stored amounts, cost,
     * createdDate, notes and customFields are not set by this method.
     */
    public InvoiceDTO convertToDTO() {
        InvoiceDTO invoiceDTO = new InvoiceDTO();
        invoiceDTO.setInvoiceId(this.getInvoiceId());
        invoiceDTO.setWorkOrderId(this.workOrderId);
        invoiceDTO.setInvoiceDate(this.invoiceDate);
        invoiceDTO.setDueDate(this.dueDate);
        invoiceDTO.setStatusId(this.statusId);
        invoiceDTO.setTerms(this.terms);
        invoiceDTO.setSignatureId(signatureId);
        invoiceDTO.setSignatureUrl(signatureUrl);
        invoiceDTO.setInvoiceNumber(invoiceNumber);
        invoiceDTO.setNetTerms(netTerms);
        invoiceDTO.setSalesTaxId(salesTaxId);
        invoiceDTO.setSalesTaxRate(salesTaxRate);
        invoiceDTO.setComments(comments);
        invoiceDTO.setCustomerId(customerId);
        invoiceDTO.setCustomerName(customerName);
        Vector invoiceItemDTOList = new Vector();
        if (getInvoiceItemList() != null) {
            for (ParcelableInvoiceItem parcelableInvoiceItem : this.getInvoiceItemList()) {
                invoiceItemDTOList.add(parcelableInvoiceItem.convertToInvoiceItemDTO());
            }
        }
        invoiceDTO.setInvoiceItemList(invoiceItemDTOList);


        // Payments are rebuilt field by field as RetainerPaymentDTO objects rather than converted
        // by ParcelablePayment, and each takes the work order id of this invoice instead of one
        // from the payment.
        Vector retainerPaymentDTOList = new Vector();
        if (this.paymentList != null) {
            for (ParcelablePayment parcelablePayment : this.paymentList) {
                RetainerPaymentDTO retainerPaymentDTO = new RetainerPaymentDTO();
                retainerPaymentDTO.setAmount(parcelablePayment.getAmount());
                retainerPaymentDTO.setCustomerId(parcelablePayment.getCustomerId());
                retainerPaymentDTO.setDate(parcelablePayment.getDate());
                retainerPaymentDTO.setInvoiceId(parcelablePayment.getInvoiceId());
                retainerPaymentDTO.setPaymentTypeId(parcelablePayment.getPaymentTypeId());
                retainerPaymentDTO.setPaymentId(parcelablePayment.getPaymentId());
                retainerPaymentDTO.setWorkOrderId(invoiceDTO.getWorkOrderId());
                retainerPaymentDTO.setBankName(parcelablePayment.getBankName());
                retainerPaymentDTO.setCheckNumber(parcelablePayment.getCheckNumber());
                retainerPaymentDTOList.add(retainerPaymentDTO);
            }
        }
        invoiceDTO.setPaymentList(retainerPaymentDTOList);

        Vector discountDTOList = new Vector();
        if (getDiscountList() != null) {
            for (ParcelableInvoiceDiscount parcelableInvoiceDiscount : this.getDiscountList()) {
                discountDTOList.add(parcelableInvoiceDiscount.convertToDTO());
            }
        }
        invoiceDTO.setDiscountList(discountDTOList);

        Vector markupDTOList = new Vector();
        if (getMarkupList() != null) {
            for (ParcelableInvoiceMarkup parcelableInvoiceMarkup : this.getMarkupList()) {
                markupDTOList.add(parcelableInvoiceMarkup.convertToDTO());
            }
        }
        invoiceDTO.setMarkupList(markupDTOList);

        return invoiceDTO;
    }

    /**
     * Sums cost times quantity over all items; with no items or a null list the result is 0.
     * Example: items at cost 4 x 3 and 2.5 x 2 give 12 + 5 = 17.
     */
    public double getCostCalc() {
        double cost = 0;
        if (invoiceItemList != null) {
            for (ParcelableInvoiceItem item : invoiceItemList) {
                cost += item.getCost() * item.getQuantity();
            }
        }
        return roundTo2Decimals(cost);
    }

    /**
     * Sums price times quantity over all items, with no rebates or tax applied. Example: 2 x 50
     * plus 1 x 20 gives 120.
     */
    public double getSubTotalCalc(double taxRate) {
        double subTotalAmt = 0;
        if (invoiceItemList != null) {
            for (ParcelableInvoiceItem item : invoiceItemList) {
                subTotalAmt += item.getPrice() * item.getQuantity();
            }
        }
        return roundTo2Decimals(subTotalAmt);
    }

    /**
     * Pre-tax subtotal: each item's price times quantity, less a percentage rebate of that amount
     * when rebatePercent is positive, then less a flat rebate when rebate is positive; zero or
     * negative rebate values are ignored. Example: price 50 and quantity 2 give 100; rebatePercent
     * 10 takes off 10, leaving 90; rebate 5 leaves 85.
     */
    public double getSubTotalCalcWithoutTax() {
        double subTotalAmt = 0;
        if (invoiceItemList != null) {
            for (ParcelableInvoiceItem item : invoiceItemList) {
                double itemAmt = item.getPrice() * item.getQuantity();
                if (item.getRebatePercent() > 0) {
                    double rebate = (item.getRebatePercent() / 100.0) * itemAmt;
                    itemAmt -= rebate;
                }
                if (item.getRebate() > 0) {
                    itemAmt -= item.getRebate();
                }
                subTotalAmt += itemAmt;
            }
        }
        return subTotalAmt;

    }

    /**
     * Tax-inclusive subtotal: each item starts from getPricePlusTax(taxRate) times quantity, but
     * the percentage rebate is taken from the pre-tax amount and the flat rebate is taken off
     * whole. Example: price 50, quantity 2 and a taxed price of 55 give 110; a 10 percent rebate
     * removes 10 percent of 100, leaving 100; a rebate of 5 leaves 95.
     */
    public double getSubTotalCalcWithTax(double taxRate) {
        double subTotalAmt = 0;
        if (invoiceItemList != null) {
            for (ParcelableInvoiceItem item : invoiceItemList) {
                double initial = item.getPrice() * item.getQuantity();
                double itemAmt = item.getPricePlusTax(taxRate) * item.getQuantity();
                if (item.getRebatePercent() > 0) {
                    itemAmt -= initial * (item.getRebatePercent() / 100.0);
                }
                if (item.getRebate() > 0) {
                    itemAmt -= item.getRebate();
                }
                subTotalAmt += itemAmt;
            }
        }
        return subTotalAmt;


    }

    /**
     * Total is the tax-inclusive subtotal minus pre-tax and post-tax discounts plus pre-tax and
     * post-tax markups. The local named tax holds the pre-tax subtotal, the base for percentage
     * entries flagged calculateBeforeTax; other percentage entries use the tax-inclusive subtotal
     * as base, and any type other than 1 is a flat amount. Every adjustment is applied to the
     * tax-inclusive starting figure.
     */
    public double getTotalCalc(double taxRate) {
        double totalAmt = 0;
        double tax = getSubTotalCalcWithoutTax();
        double taxinclusive = getSubTotalCalcWithTax(taxRate);
        totalAmt += taxinclusive;

        double preTax_discount = 0;
        double postTaxDiscount = 0;
        double preTax_markup = 0;
        double postTax_markup = 0;

        if (discountList != null) {
            for (ParcelableInvoiceDiscount discount : discountList) {
                // Discounts are summed in two passes, one for entries flagged calculateBeforeTax
                // and one for the rest; markups below follow the same pattern.
                if (discount.isCalculateBeforeTax() == true) {
                    double dis = 0;
                    if (discount.getDiscountType() == 1) {
                        //percentage
                        dis = (discount.getDiscount() / 100.0) * tax;
                    } else {
                        //flat amount
                        dis = discount.getDiscount();
                    }
                    preTax_discount += dis;
                }
            }
        }
        if (discountList != null) {
            for (ParcelableInvoiceDiscount discount : discountList) {
                if (discount.isCalculateBeforeTax() == false) {
                    double dis = 0;
                    if (discount.getDiscountType() == 1) {
                        //percentage
                        dis = (discount.getDiscount() / 100.0) * taxinclusive;
                    } else {
                        //flat amount
                        dis = discount.getDiscount();
                    }
                    postTaxDiscount += dis;
                }
            }
        }
        //markup calc
        if (markupList != null) {
            for (ParcelableInvoiceMarkup markup : markupList) {
                if (markup.isCalculateBeforeTax() == true) {
                    double mark = 0;
                    if (markup.getMarkupType() == 1) {
                        //percentage
                        mark = (markup.getMarkup() / 100.0) * tax;
                    } else {
                        //flat amount
                        mark = markup.getMarkup();
                    }
                    preTax_markup += mark;
                }
            }
        }
        if (markupList != null) {
            for (ParcelableInvoiceMarkup markup : markupList) {
                if (markup.isCalculateBeforeTax() == false) {
                    double mark = 0;
                    if (markup.getMarkupType() == 1) {
                        //percentage
                        mark = (markup.getMarkup() / 100.0) * taxinclusive;
                    } else {
                        //flat amount
                        mark = markup.getMarkup();
                    }

                    postTax_markup += mark;
                }
            }
        }
        Log.e("MobiDebug", " subtotal " + totalAmt + " preTaxMarkup " + preTax_markup + " postTaxMarkup " + postTax_markup);
        // Example: pre-tax subtotal 100 and tax-inclusive subtotal 108; a 10 percent pre-tax
        // discount is 10, a flat post-tax discount 5, and a 5 percent post-tax markup 5.4, so the
        // total is 108 - 10 - 5 + 5.4 = 98.4.
        totalAmt = totalAmt - preTax_discount - postTaxDiscount + preTax_markup + postTax_markup;

        return roundTo2Decimals(totalAmt);
    }

    /**
     * Returns the amount getTotalCalc uses for this single discount: for type 1, its percentage of
     * the pre-tax or tax-inclusive subtotal as calculateBeforeTax selects, otherwise the flat
     * value. Example: 10 percent after tax on a tax-inclusive subtotal of 108 gives 10.8. The
     * discount passed in need not belong to discountList.
     */
    public double getDiscountAmount(ParcelableInvoiceDiscount discount, double taxRate) {
        double amt = 0;
        if (discount.getDiscountType() == 1) {
            //percentage
            if (discount.isCalculateBeforeTax() == true) {
                amt = getSubTotalCalcWithoutTax();
                amt = amt * (discount.getDiscount() / 100.0);
            } else {
                amt = getSubTotalCalcWithTax(taxRate);
                amt = amt * (discount.getDiscount() / 100.0);
            }
        } else {
            // flat amount
            amt = discount.getDiscount();
        }
        return amt;
    }

    /**
     * Applies the same rule as getDiscountAmount to one markup, so a flat markup of 15 returns 15
     * whatever the rate, and a 5 percent pre-tax markup on a pre-tax subtotal of 100 returns 5.
     */
    public double getMarkupAmount(ParcelableInvoiceMarkup markup, double taxRate) {
        double amt = 0;
        if (markup.getMarkupType() == 1) {
            //percentage
            if (markup.isCalculateBeforeTax() == true) {
                amt = getSubTotalCalcWithoutTax();
                amt = amt * (markup.getMarkup() / 100.0);
            } else {
                amt = getSubTotalCalcWithTax(taxRate);
                amt = amt * (markup.getMarkup() / 100.0);
            }
        } else {
            // flat amount
            amt = markup.getMarkup();
        }
        return amt;
    }

    /**
     * When no positive rate is given and the stored tax is positive, that stored figure wins;
     * otherwise the tax is recomputed as the sum of getPriceTax(taxRate) over the items, which is
     * 0 for a null or empty list. With a rate of 0 and a stored tax of 0, the items are still
     * summed at rate 0.
     */
    public double getTaxCalc(double taxRate) {
        if (taxRate <= 0 && tax > 0) {
            return tax;
        } else {
            double taxTotal = 0;
            if (invoiceItemList != null) {
                for (ParcelableInvoiceItem item : invoiceItemList){
                    double itemTax =    item.getPriceTax(taxRate);
                    Log.e("MobiDebug","invoice item tax total " + itemTax);
                	taxTotal +=itemTax;
                }
            }
            return roundTo2Decimals(taxTotal);
        }
    }

    /**
     * Balance is the recomputed total minus what has been paid. If the recomputed total is not
     * positive but the stored totalAmount is, the stored total is used instead. The paid base is
     * paidAmount when positive; otherwise totalAmount minus the stored balance for a positive
     * invoiceId, or 0 for any other id.
     */
    public double getBalanceCalc(double taxRate) {
        double amt = 0;
        amt = getTotalCalc(taxRate);
        double tempBalance = amt;
        if (tempBalance <= 0 && totalAmount > 0) {
            tempBalance = totalAmount;
        }
        double paid = paidAmount;
        if (paid <= 0) {
            if (invoiceId > 0) {
                paid = totalAmount - balance;
            } else {
                paid = 0;
            }
        }
        // only payments not yet saved (no id) are added to the paid amount
        if (paymentList != null) {
            for (ParcelablePayment parcelablePayment : paymentList) {
                // Example: an invoice with id 12, paidAmount 0, totalAmount 200 and balance 150
                // has a paid base of 50; an unsaved payment of 30 with id 0 raises it to 80, and a
                // recomputed total of 200 leaves a balance of 120.
                if (parcelablePayment.getPaymentId() <= 0) {
                    paid += parcelablePayment.getAmount();

                }
            }
        }
        // A zero or negative paid figure leaves the total unchanged as the balance.
        if (paid > 0) {
            tempBalance -= roundTo2Decimals(paid);
        }

        return roundTo2Decimals(tempBalance);
    }

    public long getSignatureId() {
        return signatureId;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureId(long signatureId) {
        this.signatureId = signatureId;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }


    public int getNetTerms() {
        return netTerms;
    }

    public void setNetTerms(int netTerms) {
        this.netTerms = netTerms;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public double roundTo2Decimals(double number) {
        return number;
    }
    /**
     * Creates the list first if a setter left it null, so a payment can always be appended.
     */
    public void addPayment(ParcelablePayment parcelablePayment){
        if(paymentList == null){
            paymentList = new ArrayList<ParcelablePayment>();
        }
        paymentList.add(parcelablePayment);
    }

}
