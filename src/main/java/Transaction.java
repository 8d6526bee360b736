/**
 * One payment transaction read from key-value input, with transient display fields filled after
 * parsing. Dates pass through TimeUtil.parseDate and amounts through MoneyUtil.parseAmount. The
 * destination account is private and is reached only through getDestination, which caches its
 * result.
 */
public class Transaction {

    public long bookingDate;
    public long cancelUid;
    public String comment;
    public int errorCode;
    public String fromAccount;
    public int fromAgentId;
    public long fromAmount;
    public int fromCurrency;
    public int fromProviderId;
    public long transactionId;
    public int operatorId;
    public long payId;
    public long paymentDate;
    public long receiptDate;
    public long receiptId;
    public String serial;
    public int status;
    private String toAccount;
    public int toAgentId;
    public long toAmount;
    public int toCurrency;
    public int toProviderId;
    public String toProviderShortName;
    public int terminalId;
    public long txnDate;
    public long uid;
    public int txnType;

    /**
     * The transient fields hold display state built after parsing; dateText and timeText start
     * empty and nothing in this class sets them.
     */
    private transient boolean loaded = false;
    public transient String dateText = "";
    public transient String timeText = "";
    private transient String destination = "";

    public Transaction(KeyValueReader reader) {

        bookingDate = TimeUtil.parseDate(reader.getString("booking-date"));
        cancelUid = reader.getLong("cancel-uid", -1);
        comment = reader.getString("comment");
        // errorCode defaults to 0 when absent, while every other int and long id defaults to -1.
        errorCode = reader.getInt("error-code", 0);
        fromAccount = reader.getString("from-account");
        fromAgentId = reader.getInt("from-agt-id", -1);
        fromAmount = MoneyUtil.parseAmount(reader.getString("from-amount"));
        fromCurrency = reader.getInt("from-curr", -1);
        fromProviderId = reader.getInt("from-prv-id", -1);
        transactionId = reader.getLong("id", -1);
        operatorId = reader.getInt("operator-id", -1);
        payId = reader.getLong("pay-id", -1);
        paymentDate = TimeUtil.parseDate(reader.getString("payment-date"));
        receiptDate = TimeUtil.parseDate(reader.getString("receipt-date"));
        receiptId = reader.getLong("receipt-id", -1);
        serial = reader.getString("serial");
        status = reader.getInt("status", -1);
        toAccount = reader.getString("to-account");
        toAgentId = reader.getInt("to-agt-id", -1);
        toAmount = MoneyUtil.parseAmount(reader.getString("to-amount"));
        toCurrency = reader.getInt("to-curr", -1);
        toProviderId = reader.getInt("to-prv-id", -1);
        toProviderShortName = reader.getString("to-prv-short-name");
        terminalId = reader.getInt("trm-id", -1);
        txnDate = TimeUtil.parseDate(reader.getString("txn-date"));
        uid = reader.getLong("uid", -1);
        txnType = reader.getInt("txn-type", -1);
    }

    /**
     * Computes the destination on the first call and caches it in destination. When toProviderId
     * is 7, it is the receiving agent id in brackets, so toAgentId 1234 gives "[1234]"; otherwise
     * it is toAccount. A null or empty toAccount leaves the cache empty, so the check repeats on
     * every call.
     */
    public String getDestination() {

        if (destination == null || destination.length() == 0) {
            if (toProviderId != 7) {
                destination = toAccount;
            }
            else {
                destination = (new StringBuffer()).append("[")
                    .append(toAgentId).append("]").toString();
            }
        }
        return destination;
    }
}
