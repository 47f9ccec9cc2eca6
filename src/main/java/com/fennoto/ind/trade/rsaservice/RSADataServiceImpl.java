/*
 * Runs a trading session over an encrypted socket and turns its replies into cached account,
 * holdings, order and movement lists. Each request method encodes a ProtocolMessage with datautil
 * and deskey, sets REQUESTCODE, clears ISRECEIVEDATAOVER, sends, and then blocks in execWaiteData
 * until the receive side sets the flag or the wait runs out. After the wait, a non-null result
 * field carries the server's error code. receiveResponse unwraps each packet and passes single
 * records to execDomain and tables to execTable; these fill the caches and, when REQUESTCODE is 0,
 * notify the current TradeBaseActivity. login must run first, because it opens socket_conn,
 * derives deskey and creates the shared DataUtil.
 */
package com.fennoto.ind.trade.rsaservice;

import android.app.Activity;

import com.fennoto.common.common.util.CommonUtil;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.exception.MarketException;
import com.fennoto.common.market.model.MultiStockModel;
import com.fennoto.common.market.model.StockDataItem;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.TradeBaseActivity;
import com.fennoto.ind.trade.entity.AccountInfo;
import com.fennoto.ind.trade.entity.CancelOrderList;
import com.fennoto.ind.trade.entity.EmptyOrderList;
import com.fennoto.ind.trade.entity.HistoryOrderList;
import com.fennoto.ind.trade.entity.HoldingStockItem;
import com.fennoto.ind.trade.entity.OrderRecord;
import com.fennoto.ind.trade.entity.OrderRecord2;
import com.fennoto.ind.trade.entity.OrderSummary;
import com.fennoto.ind.trade.entity.PendingOrderList;
import com.fennoto.ind.trade.entity.QueryOrderList;
import com.fennoto.ind.trade.entity.SearchOrderList;
import com.fennoto.ind.trade.entity.StockOrder;
import com.fennoto.ind.trade.entity.StockOrderRecord;
import com.fennoto.ind.trade.entity.StockRecord;
import com.fennoto.ind.trade.entity.TodayOrderList;
import com.fennoto.ind.trade.entity.TradeRecord;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The request methods share REQUESTCODE, ISRECEIVEDATAOVER and result with the receive path, so
 * only one request can be in flight at a time. A second call running at once would clear the first
 * call's flag and could pick up its reply or error code.
 */
public class RSADataServiceImpl extends TradeService{

    /**
     * Current connection. login replaces it only after the new one reports connected. logout
     * closes it and sets it to null, so request methods have nothing to send through until the
     * next login.
     */
    public SocketConnection socket_conn;

    /**
     * Session key: 24 bytes from offset 32 of the decrypted challenge block, set by
     * sendChangeInfo. Every request after the handshake is encoded with it, and receiveResponse
     * decrypts 31303 packets with it, so it must be set before either happens.
     */
    public byte[]deskey =null;

    private DataService dataService;
    /**
     * Pattern used by getToday: eight digits for year, month and day. getOrderList sends this
     * value as both FD and TD.
     */
    private String dateformat = "yyyyMMdd";
    /**
     * Fetch flags, all cleared by login when a trade password is given. getCashList and
     * getStockRecordList return their cached list while their flag is true and reQuest is not 1.
     * getOrderList and getStockInfo set theirs after a successful fetch.
     */
    private Boolean ISREQEUSTBALANCE=false;
    private Boolean ISREQEUSTSTSTOCK=false;
    private Boolean ISREQUESTTODAYTRADE=false;
    private Boolean ISREQUESTSTOCKMOVEMENT=false;
    private Boolean ISREQUESTCASHMOVEMENT=false;
    /**
     * Completion flag shared between a waiting caller and the receive path. It is volatile, so the
     * polling loop in execWaiteData sees the write made by the other thread. Callers clear it
     * before sending; if it is still false after the wait, they report a timeout as "-64".
     */
    private volatile Boolean ISRECEIVEDATAOVER=false;
    /**
     * Upper bound on loop passes in execWaiteData. Each pass sleeps 1 ms, so a wait lasts at least
     * about 15 seconds before it gives up.
     */
    private int receiveDataTimeout=1000*15;
    /**
     * Set from the 31002 login reply: true when its status field is 0. login turns true into code
     * "0" and false into "1".
     */
    private Boolean ISFIRSTLOGIN=false;
    /**
     * Name, password and modify type read from fixed offsets of the 31002 reply and handed back in
     * login's OrderRecord2.
     */
    private String mdfUserName="";
    private String mdfUserPass="";
    private int mdf_type=0;
    /**
     * Account id taken from the name of a CB record that carries a non-blank CO value. login
     * publishes it as TradeGlobals.accountNo, and getMulCurrent sends it as CC.
     */
    private String ACCOUNTID="";
    /**
     * Static values taken from records: CBCO and CBTI are the CO and TI of the CB account record,
     * and ATS keeps the last non-blank TS of an A record. CBCO equal to "0" makes initValue show
     * credit limit and mortgage value as numbers instead of "N/A".
     */
    public static String CBCO;
    public static String CBTI;
    public static String ATS;
    /**
     * Error code left by the receive path for the waiting caller. If it is non-null after a wait,
     * the request failed. Each request method copies it out, sets it back to null, and most reset
     * it again in their finally block.
     */
    public volatile String result=null;
    /**
     * Copy of the last T record that had no UDPI value; CalcBuyOrder_Fee reads its CR, MC and TF
     * entries. It is emptied by logout, after which those rates fall back to "0".
     */
    private ProtocolMessage userCommissionInfo;
    private AccountInfo fundsInfo;
    /**
     * Holdings list. It is rebuilt by SRI records in execDomain, priced by getStockInfo, and read
     * by sellMax and getTradeStockInfo.
     */
    private SearchOrderList tradeStock;
    /**
     * Today's orders. LOI records land here whenever REQUESTCODE is not 31415, each replacing any
     * entry with the same OID.
     */
    private TodayOrderList orderMain;
    /**
     * Cash movement rows from CM tables. execTable starts the list afresh for each CM table
     * received while REQUESTCODE is 31413, and appends to it at other times.
     */
    private PendingOrderList cashMain;
    /**
     * Stock movement rows from SM tables, with the same reset rule under REQUESTCODE 31414.
     */
    private HistoryOrderList stockMain;
    /**
     * Order detail rows from LDI records, appended without de-duplication. getTradeDetailList
     * replaces the list before each request.
     */
    private CancelOrderList tradeDetailMain;
    /**
     * Order history: LOI records received while REQUESTCODE is 31415, a code that only
     * getOrderHistory sets.
     */
    private TodayOrderList hostoryOrderMain;
    /**
     * Trade history from THI records, kept with one entry per OID.
     */
    private QueryOrderList hostoryTradeMain;
    /**
     * Shared request with TY 0 and no filters. It is reused by login and getFundsInfo (31409),
     * login and getStockInfo (31411), getCashList (31413) and getStockRecordList (31414).
     */
    private ProtocolMessage static_domain;
    /**
     * Code of the request now waiting, or 0 when idle. execDomain and execTable use it to route
     * records (31415 sends LOI to history), to decide when a record ends the wait (31409 for CB),
     * and to reset lists (31413, 31414). Records arriving at 0 are treated as pushes and notify
     * the current TradeBaseActivity. getOrderList and getMulCurrent wait under code 1, so their
     * replies produce no notification.
     */
    private volatile int REQUESTCODE;
    /**
     * Reusable parser for the table packets 31018, 31019, 31021 and 31022. It is reset before each
     * parse, so execTable has to be done with it before the next packet arrives.
     */
    private ResponsePacket table;
    /**
     * Reusable parser for 31200 record packets, reset before each parse.
     */
    private ProtocolMessage domain;
    /**
     * The whole raw 31301 packet, including its two type bytes, stored by receiveResponse.
     * sendChangeInfo checks those bytes and skips them.
     */
    private byte[] reChallengeInfo;
    /**
     * Shared encoder, created lazily by getDataUtilInstance. handleOrder, getFundsInfo,
     * getStockInfo, getOrderList, getCashList, getStockRecordList, getTradeDetailList,
     * getTradeHistory and getMulCurrent read this field directly. They therefore depend on login,
     * or another getDataUtilInstance call, having run first.
     */
    private static DataUtil datautil;
    int retryCount;

    /**
     * Starts with empty caches, so the getters return empty lists before login. static_domain is
     * built once here for reuse.
     */
    public RSADataServiceImpl(int packageid) {
        super(packageid);
        userCommissionInfo = new ProtocolMessage();
        fundsInfo = new AccountInfo();
        tradeStock=new SearchOrderList();
        orderMain = new TodayOrderList();
        cashMain = new PendingOrderList();
        stockMain = new HistoryOrderList();
        tradeDetailMain = new CancelOrderList();
        hostoryOrderMain=new TodayOrderList();
        hostoryTradeMain=new QueryOrderList();
        static_domain = new ProtocolMessage("RRI", null);
        static_domain.addProperty("TY", 0);
        static_domain.addProperty("FD", null);
        static_domain.addProperty("TD", null);
        static_domain.addProperty("OR", null);
        static_domain.addProperty("SN", null);
        static_domain.addProperty("CC", null);
        this.table = new ResponsePacket();
        this.domain = new ProtocolMessage();
        this.retryCount = 0;
    }
    
    /**
     * Second handshake step. When the packet's first two bytes hold 31301, it decrypts the rest
     * with CryptoUtil.rsaKey and keeps 24 bytes from offset 32 as deskey. It then encrypts the
     * whole decrypted block with that new key and sends it as a 31302 frame. Any other packet type
     * leaves deskey and the connection untouched.
     */
    public void sendChangeInfo(byte[] data) {
        if (NumberUtil.toInt(data, 0, 2) == 31301) {
            byte[] ntrubBuf = ProtocolMessage.copyBytes(data, 2, data.length - 2);
            byte[] ntruBuf = CryptoUtil.decrypt(CryptoUtil.rsaKey, ntrubBuf);
            deskey = ProtocolMessage.copyBytes(ntruBuf, 32, 24);
            byte[] encMsg = CryptoUtil.encrypt(deskey, ntruBuf);
            // Frame layout: a 4-byte total length that counts the 6 header bytes, then the 2-byte
            // type, then the payload. For a 120-byte encrypted block the frame is 126 bytes, and
            // its length field holds 126.
            byte[] sendByte = new byte[encMsg.length + 6];
            byte[] pksize = NumberUtil.toBytes(encMsg.length + 6, 4);
            byte[] pktype = NumberUtil.toBytes(31302, 2);
            NumberUtil.copyInto(pksize, sendByte, 0);
            NumberUtil.copyInto(pktype, sendByte, 4);
            NumberUtil.copyInto(encMsg, sendByte, 6);
            // login sends the login packet right after this call without waiting for a reply, so
            // the flag is only reset here.
            ISRECEIVEDATAOVER = false;
            socket_conn.send(sendByte);
        }
    }

    /**
     * Fee for a trade of the given value; the callers in this class pass price times quantity.
     * Rates come from the userCommissionInfo field, not from feeinfo. The fee is CR percent
     * commission with MC as the minimum, a fixed 0.008 percent levy, and 0.1 percent stamp duty
     * rounded up and charged only when isopen is false. To that it adds a 0.002 percent CCASS fee
     * held between 2 and 300, plus TF as a flat fee. Example with value 100000, CR 0.25, MC 100
     * and TF 5: a buy costs 250 + 8 + 2 + 5 = 265, and a sell adds 100 stamp duty for 365.
     */
    @Override
    public double CalcBuyOrder_Fee(ProtocolMessage feeinfo, double targetClosePrice, boolean isopen) {
        // A zero or negative value yields no fee at all, not even the minimum commission.
        if (targetClosePrice <= 0)
            return 0;
        else {
            double stampTax = 0, Levy = 0, SettlementFee = 0, CCASS_Fee_Less = 2;
            double CCASS_Fee = 0, Transfer_Fee = 0;
            double Commission = 0, Comm;
            String commStr = "0", minCommStr = "0", clearStr = "0";
            String stampStr = "0", feeStr = "0";
            // Blank or missing CR, MC and TF become "0". The levy and stamp rates are fixed here
            // and do not come from the record.
            if (userCommissionInfo != null) {
                commStr = userCommissionInfo.getValue("CR");
                if (null == commStr || "".equals(commStr.trim()))
                    commStr = "0";
                minCommStr = userCommissionInfo.getValue("MC");
                if (null == minCommStr || "".equals(minCommStr.trim()))
                    minCommStr = "0";
                clearStr = "0.008";
                stampStr = "0.1";
                feeStr = userCommissionInfo.getValue("TF");
                if (null == feeStr || "".equals(feeStr.trim()))
                    feeStr = "0";
            }
            Commission = NumberUtil.parseDouble(commStr, 0.0) * targetClosePrice / 100; // 佣金
            if (Commission < NumberUtil.parseDouble(minCommStr, 0.0))
                Commission = NumberUtil.parseDouble(minCommStr, 0.0); // 最低收取
            Levy = NumberUtil.parseDouble(clearStr, 0.0) * targetClosePrice / 100; // 交易征費
            if (isopen == true)// 买
                stampTax = 0;
            else {// 卖
                stampTax = Math.ceil(NumberUtil.parseDouble(stampStr, 0.0) * targetClosePrice / 100); // 印花税
            }
            SettlementFee = Levy + stampTax;
            // Clamp example: a value of 50000 gives 1, which is raised to 2; a value of 20000000
            // gives 400, which is capped at 300.
            CCASS_Fee = 0.002 * targetClosePrice / 100; // 中央结算费
            if (CCASS_Fee < CCASS_Fee_Less)
                CCASS_Fee = CCASS_Fee_Less;
            if (CCASS_Fee > 300)
                CCASS_Fee = 300;
            Transfer_Fee = NumberUtil.parseDouble(feeStr, 0.0);
            Comm = SettlementFee + Commission + Transfer_Fee + CCASS_Fee;
            return Comm;
        }
    }

    /**
     * Largest whole-lot quantity affordable from fundsInfo.purchasingPower including fees. The
     * answer is returned in maxQuantity as a number string, for example "9500.0". summaryStatus is
     * always "1".
     */
    @Override
    public OrderSummary buyMax(String account, String code, String price, boolean orderpartiensFirst,
            String exchange) {
        OrderSummary orderSummary = new OrderSummary();
        double Comm = 0;
        int buyamount = 0;
        double gainUnitPrice = 0, gainQuantity = 0;
        String[] last;
        double canchase, amount = 0, buynum;
        // queryStock returns lot size, price, volume and turnover as strings, or null; only the
        // lot size is used here. A null result or a longer array leaves the lot size at 0, which
        // reports a maximum of "0".
        last = queryStock(code, exchange);
        if (last != null && last.length <= 4) {
            buyamount = NumberUtil.parseInt(last[0], 0, 10);
        } else
            buyamount = 0;
        if (buyamount <= 0) {
            orderSummary.summaryStatus = "1";
            orderSummary.maxQuantity = "0";
        } else {
            gainUnitPrice = NumberUtil.parseDouble(price, 0.0);
            Comm = 0.0;
            String cashstr = fundsInfo.purchasingPower;
            if (null == cashstr || "".equals(cashstr.trim()))
                cashstr = "0";
            canchase = NumberUtil.parseDouble(cashstr, 0.0);
            // The starting point ignores fees and counts whole lots affordable at the given price.
            // With purchasingPower 100000, price 10 and lot size 500, this is 10000 shares, or 20
            // lots, so amount is 10000. The loops below then remove lots until shares plus fee fit
            // the cash.
            buynum = Math.floor(canchase / NumberUtil.parseDouble(price, 0.0));
            buynum = Math.floor(buynum / buyamount);
            amount = Math.floor(buynum) * buyamount;
            Comm = CalcBuyOrder_Fee(userCommissionInfo, gainUnitPrice * amount, orderpartiensFirst);
            double amountCash = gainUnitPrice * amount + Comm;
            // Large-order path, taken when the first fee exceeds 10000 and the lot count exceeds
            // 2000. It first drops 1000 lots at a time until the cost fits. It then adds single
            // lots back until the cost reaches the cash. Both loops stop once amount falls to 0 or
            // below.
            if (Comm > 10000 && buynum > 2000) {
                while (amountCash > canchase && amount > 0) {
                    amount = amount - buyamount * 1000;
                    buynum = buynum - 1000;
                    Comm = CalcBuyOrder_Fee(userCommissionInfo, gainUnitPrice * amount, orderpartiensFirst);
                    amountCash = gainUnitPrice * amount + Comm;
                }
                boolean added = false;
                while (amountCash < canchase && amount > 0) {
                    added = true;
                    amount = amount + buyamount;
                    buynum = buynum + 1;
                    Comm = CalcBuyOrder_Fee(userCommissionInfo, gainUnitPrice * amount, orderpartiensFirst);
                    amountCash = gainUnitPrice * amount + Comm;
                }
                // The add loop stops at the first lot that makes the cost reach or pass the cash,
                // so that lot is taken off again. This includes a cost exactly equal to the cash.
                if (added) {
                    amount = amount - buyamount;
                    buynum = buynum - 1;
                }
            } else
                while (amountCash > canchase && amount > 0) {
                    amount = amount - buyamount;
                    buynum = buynum - 1;
                    Comm = CalcBuyOrder_Fee(userCommissionInfo, gainUnitPrice * amount, orderpartiensFirst);
                    amountCash = gainUnitPrice * amount + Comm;
                }
            // Anything under one lot is reported as 0, including a negative amount left by the
            // 1000-lot steps.
            if (amount < buyamount)
                amount = 0;
            gainQuantity = amount;
            orderSummary.summaryStatus = "1";
            orderSummary.maxQuantity = String.valueOf(gainQuantity);
        }
        return orderSummary;
    }

    /**
     * Opens a new connection and runs the handshake in a fixed order: challenge request (31300),
     * key exchange through sendChangeInfo, login packet (31000), then the 31409 and 31411
     * requests. Each waited step returns "-64" on timeout, or the server's code from result on
     * error. The "0" or "1" outcome comes from the 31002 reply. Only when every step passes are
     * the TradeGlobals session fields and ResourceUtil.loginState set. Exceptions map to "-64" for
     * a socket timeout, "-5" for MarketException and "-1" for anything else.
     */
    @Override
    public OrderRecord2 login(String userName, String password, String tradePassword)
    {
        // Setting the flag first lets any caller still looping in execWaiteData return before the
        // old session is torn down.
        ISRECEIVEDATAOVER = true;
        // Only a non-blank trade password triggers logout and clears the fetch flags. Otherwise
        // the earlier caches and flags are kept, and socket_conn is simply replaced below.
        if (tradePassword != null && !"".equals(tradePassword.trim())) {
            logout();
            ISREQEUSTBALANCE = false;
            ISREQEUSTSTSTOCK = false;
            ISREQUESTTODAYTRADE = false;
            ISREQUESTSTOCKMOVEMENT = false;
            ISREQUESTCASHMOVEMENT = false;
        }
        OrderRecord2 result = new OrderRecord2();

        try {
            // If the new connection is not connected, the method returns "-5" and the previous
            // socket_conn stays in place.
            SocketConnection tmp_socket_conn = new SocketConnection(1, index, this);
            if (!tmp_socket_conn.isConnected()) {
                result.code = "-5";
                return result;
            } else {
                socket_conn = tmp_socket_conn;
            }
            /**
             * 取得challenge_info
             */
            DataUtil datautil = getDataUtilInstance();
            byte[] sendData = datautil.challenge_info();
            // The wait ends when receiveResponse stores the 31301 reply in reChallengeInfo and
            // sets the flag. A 31001 or 31003 reply ends it instead with an error code in result.
            REQUESTCODE=31300;
            ISRECEIVEDATAOVER = false;
            socket_conn.send(sendData);
            execWaiteData();
            if (!ISRECEIVEDATAOVER) {
                result.code = "-64";
                return result;
            } else if (this.result != null) {
                result.code = this.result;
                this.result = null;
                return result;
            } else {
                REQUESTCODE=0;
                ISRECEIVEDATAOVER = false;
            }
            // deskey must exist before login_data, which encrypts the credentials with it. No
            // reply is awaited for this step.
            sendChangeInfo(reChallengeInfo);
            /**
             * 发送登录数据
             */
            byte[] login_data = DataUtil.login_data(userName, password, deskey);
            // A 31002 reply with status 0 sets ISFIRSTLOGIN and ends the wait. A 31002 reply with
            // any other status sets ISFIRSTLOGIN to false but does not end the wait. The step then
            // finishes on another completing packet, giving "1", or times out.
            REQUESTCODE=31000;
            ISRECEIVEDATAOVER = false;
            socket_conn.send(login_data);
            execWaiteData();
            REQUESTCODE=0;
            if (!ISRECEIVEDATAOVER) {
                result.code = "-64";
                return result;
            } else if (this.result != null) {
                result.code = this.result;
                this.result = null;
                return result;
            }else {
                if (ISFIRSTLOGIN) {
                    result.code = "0";
                    // loginAccount is set here for a "0" result, and again for every successful
                    // login at the end.
                    TradeGlobals.loginAccount=userName;
                }else {
                    result.code = "1";
                }
            }
            // This point is reached only with code "0" or "1", both assigned from the literals
            // above, so this block always runs.
            if(result.code=="0"||result.code=="1"){
                result.userName=mdfUserName;
                result.userPass= mdfUserPass;
                result.modifyType=mdf_type;
                // An account name without a dot as its fourth character gets
                // ResourceUtil.accountPrefix and a dot in front, so "123456" becomes that prefix
                // followed by ".123456". An empty name stays empty.
                if (result.userName.length() > 0 ){
                    if( result.userName.length() > 3 && result.userName.charAt(3) == '.'){}
                    else{
                        result.userName=ResourceUtil.accountPrefix+"."+result.userName;
                    }
                }
            }
            ISRECEIVEDATAOVER = false;
            // The 31409 wait ends when execDomain handles a CB record without CO while REQUESTCODE
            // is 31409, or on a packet that always ends a wait. That record replaces fundsInfo
            // through initValue.
            sendData = datautil.commonDomain(static_domain, deskey, 31409);
            REQUESTCODE=31409;
            ISRECEIVEDATAOVER = false;
            socket_conn.send(sendData);
            execWaiteData();
            REQUESTCODE=0;
            if (!ISRECEIVEDATAOVER) {
                result.code = "-64";
                return result;
            } else if (this.result != null) {
                result.code = this.result;
                this.result = null;
                return result;
            } else {
                ISRECEIVEDATAOVER = false;
            }
            // SRI records rebuild tradeStock while this 31411 request waits. The wait ends on a
            // completing packet or record, such as QTO.
            sendData = datautil.commonDomain(static_domain, deskey, 31411);
            REQUESTCODE=31411;
            ISRECEIVEDATAOVER = false;
            socket_conn.send(sendData);
            execWaiteData();
            REQUESTCODE=0;
            if (!ISRECEIVEDATAOVER) {
                result.code = "-64";
                return result;
            } else if (this.result != null) {
                result.code = this.result;
                this.result = null;
                return result;
            } else {
                ISRECEIVEDATAOVER = false;
            }
            // These fields are published only after all steps succeed. The password is stored both
            // as password and as loginPassword.
            TradeGlobals.loginAccount = userName;
            TradeGlobals.password = password;
            TradeGlobals.loginPassword = password;
            TradeGlobals.accountNo = ACCOUNTID;
            TradeGlobals.loginResult = "0";
            ResourceUtil.loginState = 0;
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                result.code = "-64";
            } else if (e instanceof MarketException) {
                result.code = "-5";
            } else {
                result.code = "-1";
            }
        } finally {
            REQUESTCODE=0;
            ISRECEIVEDATAOVER = false;
            this.result = null;
        }

        return result;
    }

    /**
     * Sends a 31008 order request built from the arguments, plus TradeGlobals.accountNo as AID and
     * TradeGlobals.tradePassword as TPW. It returns "1" when the wait ends without an error and
     * "-64" on a timeout or socket timeout. A server error is returned after passing through
     * DataUtil.errorCodeChange, and any other exception gives "-1".
     */
    @Override
    public String handleOrder(String accountId, String BuySell, String orderType, String stockCode, String price, String valid,
            String qty, String orderpartiensFirstTmp, String exchange) {
        String result = "-3";
        try {
            ProtocolMessage handOrderRequest = new ProtocolMessage("OR", "");
            handOrderRequest.addProperty("OAT", BuySell);
            handOrderRequest.addProperty("OID", accountId);
            handOrderRequest.addProperty("AID", TradeGlobals.accountNo);
            handOrderRequest.addProperty("SC", stockCode);
            handOrderRequest.addProperty("OS", orderType);
            handOrderRequest.addProperty("OP", price);
            handOrderRequest.addProperty("OTP", valid);
            handOrderRequest.addProperty("TPW", TradeGlobals.tradePassword);
            handOrderRequest.addProperty("IB", orderpartiensFirstTmp);
            handOrderRequest.addProperty("OQ", qty);
            handOrderRequest.addProperty("EC", exchange);
            // Uses the static datautil directly, so a login in this process must already have
            // created it.
            byte[] handOrderRequestData = datautil.commonDomain(handOrderRequest, deskey, 31008);
            REQUESTCODE = 31008;
            ISRECEIVEDATAOVER = false;
            socket_conn.send(handOrderRequestData);
            execWaiteData();
            if (!ISRECEIVEDATAOVER) {
                result = "-64";
                return result;
            } else if (this.result != null) {
                result = this.result;
                this.result = null;
                return DataUtil.errorCodeChange(result);
            } else {
                result = "1";
            }
            REQUESTCODE = 0;
            ISRECEIVEDATAOVER = false;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SocketTimeoutException) {
                result = "-64";
            } else {
                result = "-1";
            }
        } finally {
            REQUESTCODE = 0;
            ISRECEIVEDATAOVER = false;
            this.result = null;
        }
        return result;
    }

    /**
     * With reQuest 1 it replaces fundsInfo and requests it again (31409); with any other value it
     * keeps the cached object. Either way it then refreshes holdings and quotes through
     * getStockInfo(..., 2) and rebuilds the per-currency list through getMulCurrent. It reports
     * code "1" whatever those two calls ended with. When a CB balance record arrives, execDomain
     * replaces fundsInfo with a new object, and that object is the one returned.
     */
    @Override
    public AccountInfo getFundsInfo(String accountId, int reQuest) {
        String errorcode = null;
        if (reQuest == 1) {
            fundsInfo = new AccountInfo();
            byte[] sendData = datautil.commonDomain(static_domain, deskey, 31409);
            try {
                REQUESTCODE=31409;
                ISRECEIVEDATAOVER = false;
                socket_conn.send(sendData);
                execWaiteData();
                REQUESTCODE=0;
                if (!ISRECEIVEDATAOVER) {
                    fundsInfo.code = "-64";
                    return fundsInfo;
                } else if (this.result != null) {
                    errorcode = this.result;
                    fundsInfo.code = DataUtil.errorCodeChange(errorcode);
                    this.result = null;
                    return fundsInfo;
                } else {
                    ISRECEIVEDATAOVER = false;
                }
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException) {
                    fundsInfo.code = "-64";
                } else {
                    fundsInfo.code = "-1";
                }
                return fundsInfo;
            } finally {
                ISRECEIVEDATAOVER = false;
                REQUESTCODE=0;
                this.result = null;
            }
        }
        tradeStock=getStockInfo(TradeGlobals.accountNo, 2);
        getMulCurrent();
        fundsInfo.code = "1";
        // fundsInfo is added after getMulCurrent has rebuilt currencyRates, so the base account
        // follows the foreign-currency entries.
        TradeGlobals.currencyRates.add(fundsInfo);
        return fundsInfo;
    }

    /**
     * reQuest 1 returns the cached holdings with code "1" and makes no network call. reQuest 2
     * first re-requests the holdings (31411); any other value works on the cached list. The list
     * is then priced from a multi-stock quote, giving each holding its name, market value,
     * floating profit or loss and percentage. A closed market or an empty list returns "1" without
     * prices.
     */
    @Override
    public SearchOrderList getStockInfo(String accountId, int reQuest) {
        if (reQuest == 1) {
            tradeStock.code = "1";
            return tradeStock;
        } else {
            if (reQuest == 2) {
                tradeStock = new SearchOrderList();
                byte[] sendData = datautil.commonDomain(static_domain, deskey, 31411);
                try {
                    ISRECEIVEDATAOVER = false;
                    REQUESTCODE=31411;
                    socket_conn.send(sendData);
                    execWaiteData();
                    if (!ISRECEIVEDATAOVER) {
                        tradeStock.code = "-64";
                        return tradeStock;
                    } else if (this.result != null) {
                        String errorcode = this.result;
                        tradeStock.code = DataUtil.errorCodeChange(errorcode);
                        this.result = null;
                        return tradeStock;
                    } else {
                        ISRECEIVEDATAOVER = false;
                    }
                } catch (Exception e) {
                    if (e instanceof SocketTimeoutException) {
                        tradeStock.code = "-64";
                    } else {
                        tradeStock.code = "-1";
                    }
                    return tradeStock;
                } finally {
                    ISRECEIVEDATAOVER = false;
                    REQUESTCODE=0;
                    this.result = null;
                }
                ISREQEUSTSTSTOCK = true;
            }

            List<HoldingStockItem> items = tradeStock.items;
            String[] StockCodes = new String[items.size()];

            for (int i = 0; i < items.size(); i++) {
                HoldingStockItem item = items.get(i);
                String code = item.stockCode;
                String exchange = item.exchange;
                // Quote codes are built per exchange. HKG codes are padded to 5 digits with prefix
                // E, so "5" becomes "E00005". CNY codes are padded to 6 digits, and because each
                // pass checks the current length, any shorter code ends up starting with 6: "1234"
                // becomes "01234", then "601234", with prefix B. USA gets N, CA gets C, and others
                // are sent as stored.
                if ("HKG".equals(exchange)) {
                    int s = 5 - code.length();
                    for (int j = 0; j < s; j++) {
                        code = "0" + code;
                    }
                    StockCodes[i] = "E" + code;
                } else if ("CNY".equals(exchange)) {
                    int s = 6 - code.length();
                    for (int j = 0; j < s; j++) {
                        if (code.length() == 5) {
                            code = "6" + code;
                        } else
                            code = "0" + code;
                    }
                    StockCodes[i] = "B" + code;
                } else if ("USA".equals(exchange)) {
                    StockCodes[i] = "N" + code;
                } else if ("CA".equals(exchange)) {
                    StockCodes[i] = "C" + code;
                } else {
                    StockCodes[i] = code;
                }
            }

            dataService = DataService.getInstance(0);

            if (ResourceUtil.marketStatus != 0
                    || StockCodes.length <= 0) {
                tradeStock.code = "1";
                return tradeStock;
            } else {
                MultiStockModel stockmodel = new MultiStockModel();
                stockmodel.codes = StockCodes;
                stockmodel.count = StockCodes.length;
                stockmodel.status = 0;
                for (int k = 0; k < StockCodes.length; k++) {
                    StockDataItem dataItem = new StockDataItem();
                    dataItem.code = StockCodes[k];
                    stockmodel.items.add(dataItem);
                }
                // Polls the shared model every 5 ms while its status is 0, for at most 999 passes
                // (i runs from 5 to 5000), which is about 5 seconds. The loop also stops if the
                // model is null.
                dataService.searchMultiStockData(stockmodel);
                int i = 5;
                try {
                    while (i < 5000
                            && dataService.model != null
                            && dataService.model.status == 0) {
                        i += 5;
                        Thread.sleep(5);
                    }
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

                // A status still at 0 means no quote arrived in time. The unpriced list is
                // returned with "-64".
                if (dataService.model != null && dataService.model.status == 0) {
                    tradeStock.code = "-64";
                    return tradeStock;
                } else {
                    MultiStockModel stockmodel1 = (MultiStockModel) dataService.model;
                    Vector spArray = stockmodel1.items;
                    for (int i1 = 0; i1 < spArray.size(); i1++) {
                        StockDataItem detailStockItem = (StockDataItem) spArray
                                .get(i1);
                        for (int j = 0; j < items.size(); j++) {
                            HoldingStockItem item = items
                                    .get(j);
                            String code = item.stockCode;
                            String exchange = item.exchange;
                            // Matching adds only the prefix, without padding. A holding is
                            // therefore priced only if its stored code already equals the padded
                            // form sent above. getStock stores CNY codes padded to 6 digits and
                            // passes HKG codes through CommonUtil.normalizeCode.
                            if ("HKG".equals(exchange)) {
                                code = "E" + code;
                            } else if ("CNY".equals(exchange)) {
                                code = "B" + code;
                            } else if ("USA".equals(exchange)) {
                                code = "N" + code;
                            }else if ("CA".equals(exchange)) {
                                code = "C" + code;
                            }

                            if (code.equals(detailStockItem.code)) {
                                int quantity1 = 0, quantity2 = 0, quantity3 = 0;
                                try {
                                    quantity1 = NumberUtil.parseInt(item.qty, 0, 10);
                                } catch (Exception e) {
                                }

                                try {
                                    quantity2 = NumberUtil.parseInt(item.qtyT1, 0, 10);
                                } catch (Exception e) {
                                }

                                try {
                                    quantity3 = NumberUtil.parseInt(item.qtyT2,
                                            0, 10);
                                } catch (Exception e) {
                                }

                                // Quantity is QTY + T1 + T2, with parse failures counting as 0. A
                                // current price of 0 falls back to the previous close.
                                int qty = quantity2 + quantity1 + quantity3;
                                Float price1 = detailStockItem.currentPrice;
                                if (price1 == 0) {
                                    price1 = detailStockItem.prevClose;
                                }
                                item.stockName = detailStockItem.name;
                                // HKD and CNY holdings take the quote price both as prevClose and
                                // for market value. Other currencies keep the PC value from the
                                // SRI record for market value, while floatingPL uses the quote
                                // price for every currency. Example: 1000 shares at price 10.5
                                // with an average price of 10 give market value 10500, floatingPL
                                // 500, and plPercent 5 formatted to two decimals.
                                if (item.currency.equals("HKD")|| item.currency.equals("CNY")) {
                                    item.prevClose = String.valueOf(price1);
                                    item.marketValue = String.valueOf(price1
                                            * qty);
                                } else {
                                    item.marketValue = String.valueOf(qty
                                            * NumberUtil.parseDouble(item.prevClose, 0.0));
                                }
                                item.floatingPL = String.valueOf(qty * (price1 - NumberUtil.parseDouble(item.avgPrice, 0.0)));
                                
                                Double rates = NumberUtil.parseDouble(item.avgPrice, 0.0);
                                // An average price at or below 0.00001 is treated as unknown and
                                // gives "0", instead of dividing by it.
                                if((rates>0.00001))
                                	item.plPercent = NumberUtil.format(NumberUtil.parseDouble(String.valueOf((price1 - rates) / rates * 100.0), 0.0), 2);
                                else
                                    item.plPercent = "0";
                                // Each quote updates only the first holding with a matching code.
                                break;
                            }
                        }

                    }

                }
            }
        }
        tradeStock.code = "1";
        return tradeStock;
    }

    /**
     * Fetches today's orders (31415 with FD and TD both set to getToday()) when reQuest is 1 or
     * the cached list lacks code "1"; otherwise it returns the cache. It waits under REQUESTCODE 1
     * rather than 31415, so execDomain files the LOI records into orderMain, not the history list.
     * There they are appended in arrival order, with no UI pushes. Results go out through
     * CommonUtil.deepCopy; on failure the code is "-64", a mapped server code, or "-1".
     */
    @Override
    public TodayOrderList getOrderList(String accountId, int reQuest) {
        String errorcode = null;
        // A failed fetch leaves a code other than "1" in orderMain, so the next call fetches again
        // even when reQuest is 0.
        if (reQuest == 1 || !"1".equals(orderMain.code)) {
            orderMain = new TodayOrderList();
            ProtocolMessage netRequest = new ProtocolMessage("RRI", null);
            netRequest.addProperty("TY", 0);
            netRequest.addProperty("FD", getToday());
            netRequest.addProperty("TD", getToday());
            netRequest.addProperty("OR", null);
            netRequest.addProperty("SN", null);
            netRequest.addProperty("CC", null);
            byte[] data = datautil.commonDomain(netRequest, deskey, 31415);
            try {
                ISRECEIVEDATAOVER = false;
                REQUESTCODE=1;
                socket_conn.send(data);
                execWaiteData();
                if (!ISRECEIVEDATAOVER) {
                    orderMain.code = "-64";
                    return (TodayOrderList) CommonUtil.deepCopy(orderMain);
                } else if (this.result != null) {
                    errorcode = this.result;
                    orderMain.code = DataUtil.errorCodeChange(errorcode);
                    this.result = null;
                    return (TodayOrderList) CommonUtil.deepCopy(orderMain);
                } else {
                    ISRECEIVEDATAOVER = false;
                    ISREQUESTTODAYTRADE = true;
                }
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException) {
                    orderMain.code = "-64";
                } else {
                    orderMain.code = "-1";
                }
                return (TodayOrderList) CommonUtil.deepCopy(orderMain);
            } finally {
                REQUESTCODE=0;
                ISRECEIVEDATAOVER = false;
                this.result = null;
            }
        }
        orderMain.code = "1";
        return (TodayOrderList) CommonUtil.deepCopy(orderMain);
    }

    /**
     * Returns the cached cash movements unless none have been fetched successfully yet or reQuest
     * is 1. The 31413 request is answered by CM tables, which execTable writes into cashMain. A
     * 31018 or 31021 table packet ends the wait once its table is processed. Only a successful
     * fetch sets ISREQUESTCASHMOVEMENT, so failures are retried on the next call.
     */
    @Override
    public PendingOrderList getCashList(String account, int reQuest) {
        String errorcode = null;
        if (!ISREQUESTCASHMOVEMENT || reQuest == 1) {
            cashMain = new PendingOrderList();
            byte[] sendData = datautil.commonDomain(static_domain, deskey, 31413);
            try {
                REQUESTCODE=31413;
                ISRECEIVEDATAOVER = false;
                socket_conn.send(sendData);
                execWaiteData();
                // REQUESTCODE returns to 0 before the checks, so table packets that arrive after
                // the wait are treated as pushes.
                REQUESTCODE=0;
                if (!ISRECEIVEDATAOVER) {
                    cashMain.code = "-64";
                    return (PendingOrderList) CommonUtil.deepCopy(cashMain);
                } else if (this.result != null) {
                    errorcode = this.result;
                    cashMain.code = DataUtil.errorCodeChange(errorcode);
                    this.result = null;
                    return (PendingOrderList) CommonUtil.deepCopy(cashMain);
                } else {
                    ISREQUESTCASHMOVEMENT = true;
                }
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException) {
                    cashMain.code = "-64";
                } else {
                    cashMain.code = "-1";
                }
                return (PendingOrderList) CommonUtil.deepCopy(cashMain);
            } finally {
                REQUESTCODE=0;
                ISRECEIVEDATAOVER = false;
                this.result = null;
            }
        }
        cashMain.code = "1";
        return (PendingOrderList) CommonUtil.deepCopy(cashMain);
    }

    /**
     * Same caching and flow as getCashList, but for stock movements: request 31414, SM tables
     * filled into stockMain, and ISREQUESTSTOCKMOVEMENT set only after a successful fetch.
     */
    @Override
    public HistoryOrderList getStockRecordList(String account, int reQuest) {
        String errorcode = null;
        if (!ISREQUESTSTOCKMOVEMENT || reQuest == 1) {
            stockMain = new HistoryOrderList();
            byte[] sendData = datautil.commonDomain(static_domain, deskey, 31414);
            try {
                REQUESTCODE=31414;
                ISRECEIVEDATAOVER = false;
                socket_conn.send(sendData);
                execWaiteData();
                REQUESTCODE=0;
                if (!ISRECEIVEDATAOVER) {
                    stockMain.code = "-64";
                    return (HistoryOrderList) CommonUtil.deepCopy(stockMain);
                } else if (this.result != null) {
                    errorcode = this.result;
                    stockMain.code = DataUtil.errorCodeChange(errorcode);
                    this.result = null;
                    return (HistoryOrderList) CommonUtil.deepCopy(stockMain);
                } else {

                    ISREQUESTSTOCKMOVEMENT = true;
                }

            } catch (Exception e) {
                if (e instanceof SocketTimeoutException) {
                    stockMain.code = "-64";
                } else {
                    stockMain.code = "-1";
                }
                return (HistoryOrderList) CommonUtil.deepCopy(stockMain);
            } finally {
                REQUESTCODE=0;
                ISRECEIVEDATAOVER = false;
            }
        }
        stockMain.code = "1";
        return (HistoryOrderList) CommonUtil.deepCopy(stockMain);
    }

    // 取得交易详细
    @Override
    public CancelOrderList getTradeDetailList(String orderid) {
        // Always fetches. It sends 31416 with OR set to orderid and collects LDI records into a
        // fresh tradeDetailMain. That list is returned through CommonUtil.deepCopy with code "1",
        // or with "-64", a mapped server code, or "-1".
        String errorcode = null;
        tradeDetailMain = new CancelOrderList();
        tradeDetailMain.code = "1";
        ProtocolMessage netRequest = new ProtocolMessage("RRI", null);
        netRequest.addProperty("TY", 0);
        netRequest.addProperty("FD", null);
        netRequest.addProperty("TD", null);
        netRequest.addProperty("OR", orderid);
        netRequest.addProperty("SN", null);
        netRequest.addProperty("CC", null);
        byte[] data = datautil.commonDomain(netRequest, deskey, 31416);
        try {
            REQUESTCODE=31416;
            ISRECEIVEDATAOVER = false;
            socket_conn.send(data);
            execWaiteData();
            REQUESTCODE=0;
            if (!ISRECEIVEDATAOVER) {
                tradeDetailMain.code = "-64";
                return (CancelOrderList) CommonUtil.deepCopy(tradeDetailMain);
            } else if (this.result != null) {
                errorcode = this.result;
                tradeDetailMain.code = DataUtil.errorCodeChange(errorcode);
                this.result = null;
                return (CancelOrderList) CommonUtil.deepCopy(tradeDetailMain);
            }
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                tradeDetailMain.code = "-64";
            } else {
                tradeDetailMain.code = "-1";
            }
            return (CancelOrderList) CommonUtil.deepCopy(tradeDetailMain);
        } finally {
            REQUESTCODE=0;
            ISRECEIVEDATAOVER = false;
            this.result = null;
        }
        tradeDetailMain.code = "1";
        return (CancelOrderList) CommonUtil.deepCopy(tradeDetailMain);
    }

    // 取得历史交易记录
    @Override
    public TodayOrderList getOrderHistory(String AccountId, String fromDate,
            String toDate, int pagenum) {
        // Sends 31415 with the given FD and TD. While REQUESTCODE is 31415, execDomain appends
        // every LOI record to hostoryOrderMain rather than to today's list. pagenum is not sent,
        // and the result codes follow the other list methods.
        String errorcode = null;
        hostoryOrderMain = new TodayOrderList();
        DataUtil datautil = getDataUtilInstance();
        ProtocolMessage netRequest = new ProtocolMessage("RRI", null);
        netRequest.addProperty("TY", 0);
        netRequest.addProperty("FD", fromDate);
        netRequest.addProperty("TD", toDate);
        netRequest.addProperty("OR", null);
        netRequest.addProperty("SN", null);
        netRequest.addProperty("CC", null);
        byte[] data = datautil.commonDomain(netRequest, deskey, 31415);
        try {
            REQUESTCODE=31415;
            ISRECEIVEDATAOVER = false;
            socket_conn.send(data);
            execWaiteData();
            if (!ISRECEIVEDATAOVER) {
                hostoryOrderMain.code = "-64";
                return (TodayOrderList) CommonUtil.deepCopy(hostoryOrderMain);
            } else if (this.result != null) {
                errorcode = this.result;
                hostoryOrderMain.code = DataUtil.errorCodeChange(errorcode);
                this.result = null;
                return (TodayOrderList) CommonUtil.deepCopy(hostoryOrderMain);
            }
            REQUESTCODE=0;
            ISRECEIVEDATAOVER = false;
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                hostoryOrderMain.code = "-64";
            } else {
                hostoryOrderMain.code = "-1";
            }
            return (TodayOrderList) CommonUtil.deepCopy(hostoryOrderMain);
        } finally {
            REQUESTCODE=0;
            ISRECEIVEDATAOVER = false;
            this.result = null;
        }
        hostoryOrderMain.code = "1";
        return (TodayOrderList) CommonUtil.deepCopy(hostoryOrderMain);
    }

    /**
     * Sends 31417 with FD and TD. THI records replace any entry with the same OID in
     * hostoryTradeMain, which starts empty on each call. pagenum is not used.
     */
    @Override
    public QueryOrderList getTradeHistory(String AccountId, String fromDate,
            String toDate, int pagenum) {
        String errorcode = null;
        hostoryTradeMain = new QueryOrderList();
        ProtocolMessage netRequest = new ProtocolMessage("RRI", null);
        netRequest.addProperty("TY", 0);
        netRequest.addProperty("FD", fromDate);
        netRequest.addProperty("TD", toDate);
        netRequest.addProperty("OR", null);
        netRequest.addProperty("SN", null);
        netRequest.addProperty("CC", null);
        byte[] data = datautil.commonDomain(netRequest, deskey, 31417);
        try {
            REQUESTCODE=31417;
            ISRECEIVEDATAOVER = false;
            socket_conn.send(data);
            execWaiteData();
            if (!ISRECEIVEDATAOVER) {
                hostoryTradeMain.code = "-64";
                return (QueryOrderList) CommonUtil.deepCopy(hostoryTradeMain);
            } else if (this.result != null) {
                errorcode = this.result;
                hostoryTradeMain.code = DataUtil.errorCodeChange(errorcode);
                this.result = null;
                return (QueryOrderList) CommonUtil.deepCopy(hostoryTradeMain);
            }
            REQUESTCODE=0;
            ISRECEIVEDATAOVER = false;
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                hostoryTradeMain.code = "-64";
            } else {
                hostoryTradeMain.code = "-1";
            }
            return (QueryOrderList) CommonUtil.deepCopy(hostoryTradeMain);
        } finally {
            REQUESTCODE=0;
            ISRECEIVEDATAOVER = false;
            this.result = null;
        }
        hostoryTradeMain.code = "1";
        return (QueryOrderList) CommonUtil.deepCopy(hostoryTradeMain);
    }

    /**
     * No account list is provided; callers always get null.
     */
    @Override
    public EmptyOrderList getAccountList() {
        return null;
    }

    /**
     * Changes a password through a CP request (31009) for TradeGlobals.loginAccount with LT 1.
     * Type 0 fills the pair OLPW and NLPW; any other type fills OTPW and NTPW, and the other pair
     * is left null. It returns "1", "-64", the mapped server code, or "-1", in the same way as
     * handleOrder.
     */
    @Override
    public String modPass(String password, String npassword, int type) {
        String result = "-3";
        DataUtil datautil = getDataUtilInstance();
        ProtocolMessage netRequest = new ProtocolMessage("CP", null);
        netRequest.addProperty("AID", TradeGlobals.loginAccount);
        netRequest.addProperty("LT", 1);
        if (type == 0) {
            netRequest.addProperty("OLPW", password);
            netRequest.addProperty("NLPW", npassword);
            netRequest.addProperty("OTPW", null);
            netRequest.addProperty("NTPW", null);
        } else {
            netRequest.addProperty("OLPW", null);
            netRequest.addProperty("NLPW", null);
            netRequest.addProperty("OTPW", password);
            netRequest.addProperty("NTPW", npassword);
        }
        byte[] data = datautil.commonDomain(netRequest, deskey, 31009);
        try {
            // REQUESTCODE is not set for this request, so it stays at the 0 left by the previous
            // request, and records arriving during this wait are handled as pushes.
            ISRECEIVEDATAOVER = false;
            socket_conn.send(data);
            execWaiteData();
            if (!ISRECEIVEDATAOVER) {
                return "-64";
            } else if (this.result != null) {
                result = this.result;
                this.result = null;
                return DataUtil.errorCodeChange(result);
            } else {
                result = "1";
                ISRECEIVEDATAOVER = false;
            }
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                result = "-64";
            } else {
                result = "-1";
            }
        } finally {
            ISRECEIVEDATAOVER = false;
            REQUESTCODE=0;
            this.result = null;
        }
        return result;
    }

    /**
     * 注销
     */
    @Override
    public void logout() {
        // Setting the flag first releases any caller waiting in execWaiteData. The connection is
        // closed and dropped, and every cache, including the commission record, is replaced with
        // an empty one. deskey, the static CB values and the TradeGlobals account fields are left
        // as they are.
        ISRECEIVEDATAOVER = true;
        ResourceUtil.loginState = -1;
        TradeGlobals.loggedIn=false;
        if (socket_conn != null) {
            socket_conn.closeAll();
            socket_conn = null;
        }
        REQUESTCODE=0;
        userCommissionInfo = new ProtocolMessage();
        fundsInfo = new AccountInfo();
        tradeStock=new SearchOrderList();
        orderMain = new TodayOrderList();
        cashMain = new PendingOrderList();
        stockMain = new HistoryOrderList();
        tradeDetailMain = new CancelOrderList();
        hostoryOrderMain=new TodayOrderList();
        hostoryTradeMain=new QueryOrderList();
    }
    
    /**
     * Applies one parsed 31200 record according to its type: CURR, CB, T, A, SRI, LOI, THI, LDI or
     * QTO; unknown types are ignored. Only receiveResponse calls it, so it runs inside that
     * synchronized method, and any slow step here delays the next packet.
     */
    private void execDomain(ProtocolMessage domain) {
        if (domain == null) {
            throw new NullPointerException(getClass().getName() + "\texecute execDomain param domain is null! ");
        }

        // Each currency is added only once. The codes already in currencyRates are joined into one
        // string and searched as a substring. HKD only sets the currency and rate on the base
        // fundsInfo. Other currencies get availableBalance = T1 − TB + TS and purchasingPower =
        // availableBalance − COH. With T1 5000, TB 1000, TS 200 and COH 300, that gives 4200 and
        // 3900.
        if ("CURR".equals(domain.getType())) {
            AccountInfo ac = new AccountInfo();
            
            ac.currency = domain.getValue("CC");
            ac.exchangeRate = domain.getValue("ER");
            String currents = "";
            for (int i = 0; i < TradeGlobals.currencyRates.size(); i++) {
                currents = currents
                        + TradeGlobals.currencyRates.get(i).currency;
            }
            if (!currents.contains(ac.currency)) {
                if(ac.currency.equals("HKD")){
                    fundsInfo.currency = ac.currency;
                    fundsInfo.exchangeRate=ac.exchangeRate;
                }else{
                    String TND=domain.getValue("T1");
                    String PBD=domain.getValue("TB");
                    String PSD=domain.getValue("TS");
                    ac.cashOnHand=domain.getValue("COH");
                    ac.availableBalance = String.valueOf(NumberUtil.parseDouble(TND, 0.0)-NumberUtil.parseDouble(PBD, 0.0)+NumberUtil.parseDouble(PSD, 0.0));
                    ac.purchasingPower=String.valueOf(NumberUtil.parseDouble(ac.availableBalance, 0.0)-NumberUtil.parseDouble(ac.cashOnHand, 0.0));
                    ac.marginEquity = "N/A";
                    ac.mortgageValue = "N/A";
                    ac.creditLimit="N/A";
                    TradeGlobals.currencyRates.add(ac);
                }
            }
            // Every CURR record ends the current wait, so getMulCurrent returns after the first
            // one. CURR records arriving later are still added as they come.
            ISRECEIVEDATAOVER = true;
        }

        if ("CB".equals(domain.getType())) {
            String CO = domain.getValue("CO");
            String TI = domain.getValue("TI");
            String result = domain.getValue("OTA");
            // OTA holds one flag per position, and position i stands for the i-th letter of
            // "LESAO". Y, or any unlisted letter, adds that letter to both the buy and sell lists;
            // S adds it to the sell list only; N adds it to neither. For example, "YNSY" gives buy
            // types "LA" and sell types "LSA". An empty OTA keeps the previous lists.
            if (result.length() > 0) {
                TradeGlobals.buyOrderTypes = "";
                TradeGlobals.sellOrderTypes = "";
            }
            for (int i = 0; i < result.length(); i++) {
                String Key = String.valueOf(result.charAt(i));
                if ("Y".equalsIgnoreCase(Key)) {
                    TradeGlobals.buyOrderTypes += "LESAO".charAt(i);
                    TradeGlobals.sellOrderTypes += "LESAO".charAt(i);
                } else if ("N".equalsIgnoreCase(Key)) {

                } else if ("S".equalsIgnoreCase(Key)) {
                    TradeGlobals.sellOrderTypes += "LESAO".charAt(i);

                } else {
                    TradeGlobals.buyOrderTypes += "LESAO".charAt(i);
                    TradeGlobals.sellOrderTypes += "LESAO".charAt(i);

                }
            }
            // A CB record with a CO value names the account. One without CO carries balances,
            // which replace fundsInfo through initValue. initValue reads CBCO, so the account
            // record has to come first for credit limit and mortgage value to be shown as numbers.
            if (CO != null && !"".equals(CO.trim())) {
                ACCOUNTID = domain.getName();
                CBCO=CO;
                CBTI=TI;

            } else {
                fundsInfo = new AccountInfo();
                initValue(domain, fundsInfo);
                // Only the 31409 request ends its wait on a balance record. Under any other code,
                // the record just updates fundsInfo.
                if(REQUESTCODE==31409){
                    ISRECEIVEDATAOVER = true;
                }
            }
            if (REQUESTCODE == 0) {
                Activity activity = BaseActivity.getCurrentActivity();
                if (activity != null && activity instanceof TradeBaseActivity) {
                    ((TradeBaseActivity) activity).onTradeMessage("push_funds");
                }
            }
            return;
        }
        if ("T".equals(domain.getType())) {
            // A T record without UDPI replaces userCommissionInfo with all its keys and values,
            // which is the fee source for CalcBuyOrder_Fee. It also updates TradeGlobals.userName
            // when UN is given. A T record with UDPI only sets TradeGlobals.dataStatus to 1.
            String udpi = domain.getValue("UDPI");
            if (null == udpi || "".equals(udpi.trim())) {
                userCommissionInfo = new ProtocolMessage();
                String[] keys = domain.getKeys();
                for (int i = 0; i < keys.length; i++) {
                    userCommissionInfo.addProperty(keys[i],
                            domain.getValues()[i]);
                }
                String username = domain.getValue("UN");
                if (null != username && !"".equals(username.trim())) {
                    TradeGlobals.userName =username;
                }
            } else {
                TradeGlobals.dataStatus=1;
            }
            return;
        }
        if ("A".equals(domain.getType())) {
            String ts = domain.getValue("TS");
            if (null != ts && !"".equals(ts.trim())) {
                ATS = ts;
            }
            return;
        }
        // 取得持仓信息
        if ("SRI".equals(domain.getType())) {
            if (tradeStock == null) {
                tradeStock = new SearchOrderList();
            }
            List<HoldingStockItem> items = tradeStock.items;
            String exchange="";
            if(domain.getValue("EX")==null){
                exchange="";
            }else{
                exchange=domain.getValue("EX");
            }
            String code = "";
            // Market prefixes in SC are cut off by fixed length: "HK;H;" (5), "CN;MAMK;" (8),
            // "US;NYSE;" (8), "US;US;" (6), "CA;TSX;" (7) and "CA;CA;" (6). The remainder is
            // padded as in getStockInfo.
            if ("HKG".equals(exchange)) {
                if(domain.getValue("SC").indexOf("HK;H;")!=-1){
                    code=domain.getValue("SC").substring(5,domain.getValue("SC").length());
                }else{
                    code=domain.getValue("SC");
                }
                int s = 5 - code.length();
                for (int j = 0; j < s; j++) {
                    code = "0" + code;
                }
            } else if ("CNY".equals(exchange)) { 
                if(domain.getValue("SC").indexOf("CN;MAMK;")!=-1){
                    code=domain.getValue("SC").substring(8,domain.getValue("SC").length());
                }else{
                    code=domain.getValue("SC");
                }
                int s = 6 - code.length();
                for (int j = 0; j < s; j++) {
                    if (code.length() == 5) {
                        code = "6" + code;
                    } else
                        code = "0" + code;
                }
            } else if ("USA".equals(exchange)) {
                if(domain.getValue("SC").indexOf("US;NYSE;")!=-1){
                    if(domain.getValue("SC").indexOf("US;NYSE;")!=-1){
                        code=domain.getValue("SC").substring(8,domain.getValue("SC").length());
                    }else{
                        code=domain.getValue("SC");
                    }
                }else if(domain.getValue("SC").indexOf("US;US;")!=-1){
                    code=domain.getValue("SC").substring(6,domain.getValue("SC").length());
                }else{
                    code = domain.getValue("SC");
                }
                
            } else if ("CA".equals(exchange)) {
                if(domain.getValue("SC").indexOf("CA;TSX;")!=-1){
                    if(domain.getValue("SC").indexOf("CA;TSX;")!=-1){
                        code=domain.getValue("SC").substring(7,domain.getValue("SC").length());
                    }else{
                        code=domain.getValue("SC");
                    }
                }else if(domain.getValue("SC").indexOf("CA;CA;")!=-1){
                    code=domain.getValue("SC").substring(6,domain.getValue("SC").length());
                }else{
                    code = domain.getValue("SC");
                }
            }else{
                code=domain.getValue("SC");
            }
            // With the prefix on, "HK;H;5" becomes "E00005". This is the form both sides are
            // compared in.
            code = stockCodeFillZero(exchange, code, true);
            // Existing holdings are normalized the same way and removed when they match, so the
            // new record replaces the old entry instead of adding a second one.
            for (int i = 0; i < items.size(); i++) {
                HoldingStockItem item = items.get(i);
                String itemCode = item.stockCode;
                String itemExchange = item.exchange;
                if ("HKG".equals(itemExchange)) {

                    int s = 5 - itemCode.length();

                    for (int j = 0; j < s; j++) {
                        itemCode = "0" + itemCode;
                    }
                } else if ("CNY".equals(itemExchange)) {
                    int s = 6 - itemCode.length();
                    for (int j = 0; j < s; j++) {
                        if (itemCode.length() == 5) {
                            itemCode = "6" + itemCode;
                        } else
                            itemCode = "0" + itemCode;
                    }
                }

                itemCode = stockCodeFillZero(itemExchange, itemCode, true);
                if (code != null && code.equals(itemCode)) {
                    items.remove(i);
                }
            }
            // getStock returns null for a blank SC or a total quantity of 0 or less, so such a
            // record only removes the holding.
            HoldingStockItem item = getStock(domain);
            if (item != null) {
                items.add( item);
            }

            if (REQUESTCODE == 0) {
                Activity activity = BaseActivity.getCurrentActivity();
                if (activity != null && activity instanceof TradeBaseActivity) {
                    ((TradeBaseActivity) activity).onTradeMessage("push_holding_stock");
                }
            }
            return;
        }
        // 取得订单信息
        if ("LOI".equals(domain.getType())) {
            // While getOrderHistory waits (31415), every LOI record is appended to the history
            // list. Otherwise the record replaces the today-order entry with the same OID.
            if (REQUESTCODE == 31415) {
                if (hostoryOrderMain == null) {
                    hostoryOrderMain = new TodayOrderList();
                }
                OrderRecord OR = getOrderInfo(domain);
                hostoryOrderMain.items.add(OR);
            } else {
                if (orderMain == null) {
                    orderMain = new TodayOrderList();
                }
                List<OrderRecord> items = orderMain.items;
                for (int i = 0; i < items.size(); i++) {
                    OrderRecord o =items.get(i);
                    if (o.orderId.equals(domain.getValue("OID"))) {
                        items.remove(i);
                    }
                }
                OrderRecord OR = getOrderInfo(domain);
                String TodayDate = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
                String orderdate = OR.date;
                // A pushed order with status "3" dated today gets a TradeRecord built from it. Its
                // code is padded and prefixed as in getStockInfo, and a quote is looked up for its
                // price. That lookup polls DataService for up to about 5 seconds inside
                // receiveResponse, holding up later packets in the meantime.
                if ("3".equals(OR.status)&&TodayDate.equals(orderdate)&&REQUESTCODE==0) {
                    TradeRecord TR =  new TradeRecord();
                    TR.date = OR.date;
                    TR.accountId = OR.accountId;
                    TR.time = OR.time;
                    TR.filledQuantity = OR.filledQuantity;
                    TR.orderId = OR.orderId;
                    TR.side = OR.side;
                    TR.stockCode = OR.stockCode;
                    TR.orderPrice = OR.orderPrice;
                    TR.exchange = OR.exchange;
                    String lastCode =OR.stockCode;
                    if ("HKG".equals(TR.exchange)) {
                        int s = 5 - lastCode.length();
                        for (int s_1 = 0; s_1 < s; s_1++) {
                            lastCode = "0" + lastCode;
                        }
                        TR.stockCode = lastCode;
                        lastCode = "E" + lastCode;    
                    } else if ("CNY".equals(TR.exchange)) {
                        int s = 6 - lastCode.length();
                        for (int j = 0; j < s; j++) {
                            if (lastCode.length() == 5) {
                                lastCode = "6" + lastCode;
                            } else
                                lastCode = "0" + lastCode;
                        }
                        TR.stockCode = lastCode;
                        lastCode  = "B" + lastCode;
                    } else if ("USA".equals(TR.exchange)) {
                        TR.stockCode = lastCode;
                        lastCode = "N" + lastCode;
                    }else if("CA".equals(TR.exchange)){
                        TR.stockCode = lastCode;
                        lastCode = "C" + lastCode;
                    }
                    StockInfo stockmodel = new StockInfo();
                    stockmodel.code = lastCode;
                    stockmodel.queryType = 0;
                    stockmodel.status = 0;
                        dataService = DataService.getInstance(0);
                        dataService.searchStockInfo(stockmodel);
                        int i = 5;
                        try {
                            while (i < 5000
                                    && dataService.model != null
                                    && dataService.model.status == 0) {
                                i += 5;
                                Thread.sleep(5);
                            }
                        } catch (InterruptedException e) {                          
                            e.printStackTrace();
                        }
                        // Without a quote in time the trade keeps no price; the order is still
                        // listed, and no error is left for the next request.
                        if (!(dataService.model != null
                                && dataService.model.status == 0)) {
                            StockInfo mstock = (StockInfo) dataService.model;
                            TR.price=mstock.price;
                        }
                    
                }
                // Pushes go to the front of the list; replies to a request are appended in arrival
                // order.
                if (REQUESTCODE == 0) {
                    items.add(0, OR);
                } else {
                    items.add(OR);
                }
                
                if (REQUESTCODE == 0) {
                    Activity activity = BaseActivity.getCurrentActivity();
                    if (activity != null && activity instanceof TradeBaseActivity) {
                        ((TradeBaseActivity) activity).onTradeMessage("push_today_order");
                    }
                }

            }
            return;

        }
        // 取得成交订单信息
        if ("THI".equals(domain.getType())) {
            // THI records replace the entry with the same OID and are appended at the end. No UI
            // notification is sent.
            if (hostoryTradeMain == null) {
                hostoryTradeMain = new QueryOrderList();
            }
            List<TradeRecord> items = hostoryTradeMain.items;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).orderId.equals(domain.getValue("OID"))) {
                    items.remove(i);
                }
            }
            TradeRecord TR = getTradeInfo(domain);
            items.add(TR);
            return;
        }

        // 取得成交明细订单信息
        if ("LDI".equals(domain.getType())) {
            // LDI records are only appended. getTradeDetailList clears the list before each
            // request.
            if (tradeDetailMain == null) {
                tradeDetailMain = new CancelOrderList();
            }
            StockOrderRecord SOR = getTradetail(domain);
            tradeDetailMain.items.add(SOR);
            return;
        }
        // QTO ends the current wait and sets REQUESTCODE to 0. Records that arrive after it, until
        // the caller's next request, are treated as pushes.
        if ("QTO".equals(domain.getType())) {
            ISRECEIVEDATAOVER = true;
            REQUESTCODE = 0;
            return;
        }

    }
    
    /**
     * Turns a parsed table packet into rows. CM tables become StockOrder cash entries in cashMain,
     * and SM tables become StockRecord entries in stockMain; other table types are ignored.
     */
    private void execTable(ResponsePacket table) {
        if (table == null) {
            throw new NullPointerException(getClass().getName() + "\texecute execTable param Table is null! ");
        }
        // 取得现金转帐信息
        if ("CM".equals(table.getType())) {
            // The list starts afresh for each CM table received while getCashList waits (31413).
            // At other times rows are appended to the existing list, which getCashList then
            // returns from its cache.
            if (cashMain == null||REQUESTCODE==31413) {
                cashMain = new PendingOrderList();
            }
            int cols = table.getColCount();
            int values = table.getValueCount();
            int rows;
            // Row count is the value count divided by the column count, rounded up: 10 values in 4
            // columns give 3 rows, the last one partly filled. buildPage(i) returns row i as a
            // record.
            if (values % cols == 0) {
                rows = values / cols;
            } else {
                rows = (values / cols) + 1;
            }

            for (int i = 0; i < rows; i++) {
                ProtocolMessage msg = table.buildPage(i);
                StockOrder cat=new StockOrder();
                cat.amount = msg.getValue("AT");
                cat.settleDate = msg.getValue("DT");
                cat.tradeDate = msg.getValue("TD");
                cat.valueDate = msg.getValue("VD");
                cashMain.items.add(cat);

            }
            if(REQUESTCODE==0){
                Activity activity = BaseActivity.getCurrentActivity();
                if (activity != null && activity instanceof TradeBaseActivity) {
                    ((TradeBaseActivity) activity).onTradeMessage("push_cash_accesss");
                }
            }
            return;
        }
        if ("SM".equals(table.getType())) {
            // Same rule as for CM: the list is reset during getStockRecordList's 31414 wait and
            // appended to otherwise.
            if (stockMain == null||REQUESTCODE==31414) {
                stockMain = new HistoryOrderList();
            }
            int cols = table.getColCount();
            int values = table.getValueCount();
            int rows;
            if (values % cols == 0) {
                rows = values / cols;
            } else {
                rows = (values / cols) + 1;
            }
            for (int i = 0; i < rows; i++) {
                ProtocolMessage msg = table.buildPage(i);
                StockRecord hi =new StockRecord();
                // The exchange comes from EC, and the code loses its market prefix as in
                // execDomain. HKG codes then go through CommonUtil.normalizeCode, and CNY codes
                // are padded to 6 digits with the leading-6 rule.
                hi.exchange = msg.getValue("EC");
                if ("HKG".equals(hi.exchange)) {
                    if(msg.getValue("SC").indexOf("HK;H;")!=-1){
                        hi.stockCode=msg.getValue("SC").substring(5,msg.getValue("SC").length());
                    }else{
                        hi.stockCode=msg.getValue("SC");
                    }
                    hi.stockCode = CommonUtil.normalizeCode(hi.stockCode);
                } else if ("CNY".equals(hi.exchange)) {
                    if(msg.getValue("SC").indexOf("CN;MAMK;")!=-1){
                        hi.stockCode=msg.getValue("SC").substring(8,msg.getValue("SC").length());
                    }else{
                        hi.stockCode=msg.getValue("SC");
                    }
                    int s = 6 - hi.stockCode.length();
                    for (int j = 0; j < s; j++) {
                        if (hi.stockCode.length() == 5) {
                            hi.stockCode = "6" + hi.stockCode;
                        } else
                            hi.stockCode = "0" + hi.stockCode;
                    }
                } else if ("USA".equals(hi.exchange)) {
                    if(msg.getValue("SC").indexOf("US;NYSE;")!=-1){
                        if(msg.getValue("SC").indexOf("US;NYSE;")!=-1){
                            hi.stockCode=msg.getValue("SC").substring(8,msg.getValue("SC").length());
                        }else{
                            hi.stockCode=msg.getValue("SC");
                        }
                    }else if(msg.getValue("SC").indexOf("US;US;")!=-1){
                        hi.stockCode=msg.getValue("SC").substring(6,msg.getValue("SC").length());
                    }else{
                        hi.stockCode = msg.getValue("SC");
                    }
                } else if ("CA".equals(hi.exchange)) {
                    if(msg.getValue("SC").indexOf("CA;TSX;")!=-1){
                        if(msg.getValue("SC").indexOf("CA;TSX;")!=-1){
                            hi.stockCode=msg.getValue("SC").substring(7,msg.getValue("SC").length());
                        }else{
                            hi.stockCode=msg.getValue("SC");
                        }
                    }else if(msg.getValue("SC").indexOf("CA;CA;")!=-1){
                        hi.stockCode=msg.getValue("SC").substring(6,msg.getValue("SC").length());
                    }else{
                        hi.stockCode = msg.getValue("SC");
                    }
                }else{
                    hi.stockCode=msg.getValue("SC");
                }
                
                hi.quantity = msg.getValue("QT");
                hi.entryDate = msg.getValue("DT");
                hi.tradeDate = msg.getValue("TD");
                hi.valueDate = msg.getValue("VD");
                stockMain.items.add(hi);
            }

            if (REQUESTCODE == 0) {
                Activity activity = BaseActivity.getCurrentActivity();
                if (activity != null && activity instanceof TradeBaseActivity) {
                    ((TradeBaseActivity) activity).onTradeMessage("push_stock_accesss");
                }
            }
            return;
        }
    }

    /**
     * *************************************************
     * 功 能：报文解析
     * 参 数：报文数据
     * *************************************************
     */
    public synchronized void receiveResponse(byte[] result) {
        // Packet layout: a 2-byte type, then the body. A 31303 body is decrypted with deskey and
        // carries the real type at offsets 4 and 5, after a 6-byte header. Unencrypted 10012 and
        // 10013 packets are ignored, an unencrypted 31003 is dropped, and 31301 is stored whole
        // and ends the wait. Other unencrypted types are read with no header. Because the method
        // is synchronized, packets are handled one at a time, and the table and domain parsers are
        // only ever used by one packet at a time.
        int MESSAGE_TYPE, HEADER_SIZE = 6, DATA_SIZE = 0;
        if (result == null || result.length < 2)
            return;// 报文为空或长度小于2则跳出
        MESSAGE_TYPE = NumberUtil.toInt(result, 0, 2);// 报文前两个字节为MESSAGE_TYPE
        byte[] buf = new byte[result.length - 2];
        System.arraycopy(result, 2, buf, 0, result.length - 2);
        if (MESSAGE_TYPE == 31303) { // 加密报文，解密后取真实的MESSAGE_TYPE
            buf = CryptoUtil.decrypt(deskey, buf);
            MESSAGE_TYPE = NumberUtil.toInt(buf, 4, 2);
        } else {
            if (MESSAGE_TYPE == 10012 || MESSAGE_TYPE == 10013) {
                return;
            }
            if (MESSAGE_TYPE == 31003) {
                HEADER_SIZE = 0;
                MESSAGE_TYPE = 0;
                buf = null;
            } else {
                if (MESSAGE_TYPE == 31301) {
                    this.reChallengeInfo = result;
                    this.ISRECEIVEDATAOVER = true;
                    return;
                }
                HEADER_SIZE = 0;
            }
        }
        // Table packets (31018, 31019, 31021, 31022) carry a 2-byte length after the header,
        // followed by that many bytes before the table data; DATA_SIZE skips both. With a 6-byte
        // header and a length field of 10, the table data starts at offset 18.
        if (MESSAGE_TYPE != 31200
                && (MESSAGE_TYPE == 31018 || MESSAGE_TYPE == 31021 || MESSAGE_TYPE == 31022 || MESSAGE_TYPE == 31019)
                && buf != null && buf.length > 2) {
            DATA_SIZE = NumberUtil.toInt(buf, HEADER_SIZE, 2) + 2;
        }
        // A plain 31003 leaves buf null and type 0, and is dropped by the switch.
        byte[] buffer = buf == null ? null : ProtocolMessage.copyBytes(buf, HEADER_SIZE + DATA_SIZE, buf.length - HEADER_SIZE - DATA_SIZE);
        switch (MESSAGE_TYPE) {
        // A single byte at offset 6 holds the error code handed to the waiting caller.
        case 31001:
            this.result = String.valueOf(NumberUtil.toInt(buf, 6, 1));
            this.ISRECEIVEDATAOVER = true;
            break;
        // Login reply: a 4-byte status at offset 6, a 4-byte modify type at 10, then the name and
        // password as GBK text from offsets 14 and 34. Only status 0 ends the wait.
        case 31002:
            int isLoginSuccess = NumberUtil.toInt(buf, 6, 4);
            mdf_type=NumberUtil.toInt(buf, 10, 4);
            mdfUserName=NumberUtil.toText(buf, 14, 34, "gbk");
            mdfUserPass=NumberUtil.toText(buf, 34, 54, "gbk");
            if (0 == isLoginSuccess) {
                this.ISFIRSTLOGIN = true;
                this.ISRECEIVEDATAOVER = true;
            } else {
                this.ISFIRSTLOGIN = false;
            }
            break;
        case 31003:
            // 错误
            String errorcode = String.valueOf(NumberUtil.toInt(buf, 6, 2));
            Integer errorcode_int = NumberUtil.parseInt(errorcode, 0, 10);
            if (errorcode_int <= 10000) {
                this.result = DataUtil.errorCodeChange(errorcode);
                this.ISRECEIVEDATAOVER = true;
            } else if (31010 == errorcode_int||errorcode_int==31402||31404==errorcode_int||31406==errorcode_int||31408==errorcode_int) {
                this.ISRECEIVEDATAOVER = true;
            }
            break;
        case 31010:
            this.ISRECEIVEDATAOVER = true;
            break;
        // 31018 and 31021 end the wait after their table is processed. 31019 and 31022 do not;
        // they only notify the UI when no request is waiting.
        case 31018:
            this.table.reset();
            this.table.parse(buffer);
            this.table.setPageNum(MESSAGE_TYPE);
            execTable(this.table);
            this.ISRECEIVEDATAOVER = true;
            break;
        case 31019:
            this.table.reset();
            this.table.parse(buffer);
            this.table.setPageNum(MESSAGE_TYPE);
            execTable(this.table);
            if (REQUESTCODE == 0) {
                Activity activity = BaseActivity.getCurrentActivity();
                if (activity != null && activity instanceof TradeBaseActivity) {
                    ((TradeBaseActivity) activity).onTradeMessage("push_cash_accesss");
                }
            }
            break;
        case 31021:
            this.table.reset();
            this.table.parse(buffer);
            this.table.setPageNum(MESSAGE_TYPE);
            execTable(this.table);
            this.ISRECEIVEDATAOVER = true;
            break;
        case 31022:
            this.table.reset();
            this.table.parse(buffer);
            this.table.setPageNum(MESSAGE_TYPE);
            execTable(this.table);
            if (REQUESTCODE == 0) {
                Activity activity = BaseActivity.getCurrentActivity();
                if (activity != null && activity instanceof TradeBaseActivity) {
                    ((TradeBaseActivity) activity).onTradeMessage("push_stock_accesss");
                }
            }
            break;
        case 31200:
            // 数据组
            domain.reset();
            domain.parse(buffer);
            domain.setPageNum(MESSAGE_TYPE);
            System.out.println(domain);
            execDomain(domain);
            break;
        case 31402:
            this.ISRECEIVEDATAOVER = true;
            break;
        case 31404:
            this.ISRECEIVEDATAOVER = true;
            break;
        default:
            break;
        }

    }

    /**
     * Sellable quantity for a held code, returned in sellableQuantity. HKG counts qty + T1 + T2 −
     * on-hand. CNY counts qty − T1 + T2 − on-hand − frozen + delivered. Other exchanges give 0.
     */
    @Override
    public OrderSummary sellMax(String account, String stockcode, String exchange) {
        // The exchange argument, not the holding's own exchange, picks the formula, and every
        // holding whose stored code equals stockcode exactly is summed. HKG example: QTY 2000, T1
        // 0, T2 500 and on-hand 300 give 2200. Codes are compared in the form getStock stored, so
        // HKG and CNY callers have to pass the normalized or padded form.
        OrderSummary orderSummary = new OrderSummary();
        int hasStockQuantity = 0;
        if (tradeStock != null) {
            List<HoldingStockItem> items = (List<HoldingStockItem>) tradeStock.items;
            for (int i = 0; i < items.size(); i++) {
                HoldingStockItem hs = items.get(i);
                if (stockcode.equals(hs.stockCode)) {
                    orderSummary.summaryStatus = "1";
                    if ("HKG".equals(exchange)) {
                        hasStockQuantity += NumberUtil.parseInt(hs.qty, 0, 10) + NumberUtil.parseInt(hs.qtyT1, 0, 10) + NumberUtil.parseInt(hs.qtyT2, 0, 10) - NumberUtil.parseInt(hs.qtyOnHand, 0, 10);
                    } else if ("CNY".equals(exchange)) {
                        int available = NumberUtil.parseInt(hs.qty, 0, 10) - NumberUtil.parseInt(hs.qtyT1, 0, 10) + NumberUtil.parseInt(hs.qtyT2, 0, 10) - NumberUtil.parseInt(hs.qtyOnHand, 0, 10) - NumberUtil.parseInt(hs.frozenQty, 0, 10);
                        hasStockQuantity += NumberUtil.parseInt(hs.deliveredQty, 0, 10) + available;
                    }
                }
            }
        }
        orderSummary.summaryStatus = "1";
        orderSummary.sellableQuantity = String.valueOf(hasStockQuantity);
        return orderSummary;
    }
    
    /**
     * *************************************************
     * 功 能:请求各币种资金信息
     * *************************************************
     */
    private void getMulCurrent(){
        // Replaces currencyRates before asking for per-currency balances with 31420 for ACCOUNTID.
        // REQUESTCODE 1 keeps the incoming CB and SRI pushes from notifying the UI. Wait failures
        // are not reported.
        TradeGlobals.currencyRates = new ArrayList<AccountInfo>();
        // CC carries ACCOUNTID, which is only filled once a CB account record has arrived; login's
        // requests bring that record in before this runs.
        ProtocolMessage netRequest = new ProtocolMessage("RRI", null);
        netRequest.addProperty("TY", 0);
        netRequest.addProperty("FD", null);
        netRequest.addProperty("TD", null);
        netRequest.addProperty("OR", null);
        netRequest.addProperty("SN", null);
        netRequest.addProperty("CC", ACCOUNTID);
        // Uses the static datautil and socket_conn directly, so login must have completed first.
        byte[] data = datautil.commonDomain(netRequest, deskey, 31420);
        ISRECEIVEDATAOVER = false;
        REQUESTCODE=1;
        socket_conn.send(data);
        // The first CURR record ends this wait. Without any reply, the method waits out the full
        // timeout and returns with nothing reported.
        execWaiteData();
        REQUESTCODE=0;
        ISRECEIVEDATAOVER = false;
    }
    
    /**
     * Polls ISRECEIVEDATAOVER every millisecond for up to receiveDataTimeout passes, then returns
     * without a result. Callers tell success from timeout by reading the flag afterwards. An
     * interrupt ends the wait early, just as a timeout does.
     */
    private void execWaiteData() {
        try {
            int i = 0;
            while (!ISRECEIVEDATAOVER) {
                if (receiveDataTimeout > i) {
                } else {
                    break;
                }
                i = i + 1;
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Copies a CB balance record into an AccountInfo; objects of any other type are left
     * untouched. netAssets = AB − TB + TS + DT + DTM, and totalAssets = AB + DT + DTM. With AB
     * 10000, TB 2000, TS 500, DT 100 and DTM 50, they are 8650 and 10150. Any exception stops the
     * copy and keeps the fields set so far.
     */
    private void initValue(ProtocolMessage domain, Object o) {

        try {
            if (o instanceof AccountInfo) {
                AccountInfo mo = (AccountInfo) o;
                mo.accountId = domain.getValue("null");
                mo.availableBalance=domain.getValue("AB");
                mo.purchasingPower = domain.getValue("PP");
                mo.mortgageValue=domain.getValue("MV");
                mo.creditLimit = domain.getValue("CL");
                mo.cashOnHand=domain.getValue("COH");
                mo.holdingValue = domain.getValue("null");
                mo.totalAssets = domain.getValue("null");
                mo.netAssets = domain.getValue("null");
                mo.marginEquity = domain.getValue("ME");
                mo.holdMargin = domain.getValue("HM");
                mo.tradingLimit = domain.getValue("TBL");
                mo.interestTotal = domain.getValue("ITT");
                mo.totalLiabilities = domain.getValue("TL");
                // Credit limit and mortgage value are shown with two decimals only when CBCO is
                // "0"; otherwise both read "N/A".
                if (null != CBCO && "0".equals(CBCO)) {
                    mo.creditLimit =NumberUtil.format(NumberUtil.parseDouble(mo.creditLimit, 0.0),2);
                    mo.mortgageValue =NumberUtil.format(NumberUtil.parseDouble(mo.mortgageValue, 0.0),2);
                } else {
                    mo.creditLimit = "N/A";
                    mo.mortgageValue = "N/A";
                }
                // accountId ends up as the record's name, overwriting the earlier assignment.
                mo.accountId = domain.getName();
                mo.netAssets =String.valueOf(NumberUtil.parseDouble(mo.availableBalance, 0.0)-NumberUtil.parseDouble(domain.getValue("TB"), 0.0)+NumberUtil.parseDouble(domain.getValue("TS"), 0.0)+NumberUtil.parseDouble(domain.getValue("DT"), 0.0)+NumberUtil.parseDouble(domain.getValue("DTM"), 0.0));
                mo.totalAssets =String.valueOf(NumberUtil.parseDouble(mo.availableBalance, 0.0)+NumberUtil.parseDouble(domain.getValue("DT"), 0.0)+NumberUtil.parseDouble(domain.getValue("DTM"), 0.0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a holding from an SRI record. It returns null when SC is blank or when QTY + QTY_T_1
     * + QTY_T_2 is 0 or less. Blank quantity fields count as "0", and qtyT2Avail and qtyT2 both
     * copy QTY_T_2. totalQty is that sum, and changeQty is the sum minus QOH: QTY 1000, T1 200, T2
     * 0 and QOH 300 give 1200 and 900.
     */
    private HoldingStockItem getStock(ProtocolMessage domain) {
        HoldingStockItem hs = new HoldingStockItem();
        String code = domain.getValue("SC");
        if (null == code || "".equals(code.trim())) {
            hs = null;
        }else {
            hs.exchange = domain.getValue("EX") == null ? "" : domain
                    .getValue("EX");

            if ("HKG".equals(hs.exchange)) {
                if (domain.getValue("SC").indexOf("HK;H;") != -1) {
                    hs.stockCode = domain.getValue("SC").substring(5,
                            domain.getValue("SC").length());
                } else {
                    hs.stockCode = domain.getValue("SC");
                }
                hs.stockCode = CommonUtil.normalizeCode(hs.stockCode);
            } else if ("CNY".equals(hs.exchange)) {
                if (domain.getValue("SC").indexOf("CN;MAMK;") != -1) {
                    hs.stockCode = domain.getValue("SC").substring(8,
                            domain.getValue("SC").length());
                } else {
                    hs.stockCode = domain.getValue("SC");
                }
                int s = 6 - hs.stockCode.length();
                for (int j = 0; j < s; j++) {
                    if (hs.stockCode.length() == 5) {
                        hs.stockCode = "6" + hs.stockCode;
                    } else
                        hs.stockCode = "0" + hs.stockCode;
                }
            } else if ("USA".equals(hs.exchange)) {
                if (domain.getValue("SC").indexOf("US;NYSE;") != -1) {
                    if (domain.getValue("SC").indexOf("US;NYSE;") != -1) {
                        hs.stockCode = domain.getValue("SC").substring(8,
                                domain.getValue("SC").length());
                    } else {
                        hs.stockCode = domain.getValue("SC");
                    }
                } else if (domain.getValue("SC").indexOf("US;US;") != -1) {
                    hs.stockCode = domain.getValue("SC").substring(6,
                            domain.getValue("SC").length());
                } else {
                    hs.stockCode = domain.getValue("SC");
                }
            } else if ("CA".equals(hs.exchange)) {
                if (domain.getValue("SC").indexOf("CA;TSX;") != -1) {
                    if (domain.getValue("SC").indexOf("CA;TSX;") != -1) {
                        hs.stockCode = domain.getValue("SC").substring(7,
                                domain.getValue("SC").length());
                    } else {
                        hs.stockCode = domain.getValue("SC");
                    }
                } else if (domain.getValue("SC").indexOf("CA;CA;") != -1) {
                    hs.stockCode = domain.getValue("SC").substring(6,
                            domain.getValue("SC").length());
                } else {
                    hs.stockCode = domain.getValue("SC");
                }
            } else {
                hs.stockCode = domain.getValue("SC");
            }
            hs.currency = domain.getValue("CCY");
            hs.avgPrice = domain.getValue("AP");
            hs.qtyOnHand = domain.getValue("QOH");
            // Only holdings in currencies other than HKD and CNY keep PC. getStockInfo prices HKD
            // and CNY holdings from quotes and uses PC for the others.
            if (!hs.currency.equals("HKD")&&!hs.currency.equals("CNY")) {
                hs.prevClose = domain.getValue("PC");
            }

            hs.qtyT2Avail = (null != domain.getValue("QTY_T_2") && !"".equals(domain
                    .getValue("QTY_T_2").trim())) ? domain.getValue("QTY_T_2")
                    : "0";

            hs.qtyT1 = (null != domain.getValue("QTY_T_1") && !"".equals(domain
                    .getValue("QTY_T_1").trim())) ? domain.getValue("QTY_T_1")
                    : "0";
            hs.qtyT2 = (null != domain.getValue("QTY_T_2") && !"".equals(domain
                    .getValue("QTY_T_2").trim())) ? domain.getValue("QTY_T_2")
                    : "0";
            hs.qty = (null != domain.getValue("QTY") && !"".equals(domain.getValue(
                    "QTY").trim())) ? domain.getValue("QTY") : "0";
            int qty2_1 = NumberUtil.parseInt(hs.qty, 0, 10) + NumberUtil.parseInt(hs.qtyT1, 0, 10);
            int qty2_2 = NumberUtil.parseInt(hs.qtyT2, 0, 10) + qty2_1;
            hs.frozenQty=domain.getValue("FZQTY");
            hs.deliveredQty=domain.getValue("DTQTY");
            if (qty2_2 > 0) {
                hs.totalQty = String.valueOf(qty2_2);
                String tqtyOnHand = domain.getValue("QOH");
                // A blank QOH counts as 0 on hand.
                if (tqtyOnHand == ""||"".equals(tqtyOnHand.trim())) {
                    tqtyOnHand = "0";
                }
                int qtyonhand = NumberUtil.parseInt(tqtyOnHand, 0, 10);
                int totalqty = (qty2_2 - qtyonhand);
                hs.changeQty = String.valueOf(totalqty);
            } else {
                hs = null;
            }

        }
        return hs;
    }
    
    //股票名称
    public String[] getStockNames(String params[]) {
        // Looks names up in batches of at most 50 codes and writes each batch's answers back at
        // the same offsets. For example, 120 codes run as batches of 50, 50 and 20, and the third
        // batch fills positions 100 to 119. A null or empty array returns null, and names that
        // could not be fetched stay null.
        if (params == null || params.length == 0) {
            return null;
        } else {
            String[] lastDatas = new String[params.length];
            if (params.length > 50) {
                int copies = params.length / 50;
                int copies_1 = params.length % 50 == 0 ? copies
                        : (copies + 1);
                for (int i = 0; i < copies_1; i++) {
                    String st[];
                    if (i == copies_1 - 1 && (params.length % 50 != 0)) {
                        st = new String[params.length % 50];
                    } else {
                        st = new String[50];
                    }
                    for (int j = 0; j < st.length; j++) {
                        st[j] = params[i * 50 + j];
                    }

                    String[] temp = getStockNames1(st);
                    // getStockNames1 always returns an array the size of its input, so every
                    // batch's results fit inside lastDatas.
                    for (int k = 0; k < temp.length; k++) {
                        lastDatas[i * 50 + k] = temp[k];
                    }

                }
                return lastDatas;
            } else {
                lastDatas = getStockNames1(params);
                return lastDatas;
            }
        }
    }
    
    /**
     * Fetches names for one batch through searchMultiStock. A closed market, or no answer within
     * 250 polls of 20 ms (about 5 seconds), returns an array of nulls the size of the input.
     * Otherwise names are copied from the reply by position, so the reply's order is taken to
     * match the request.
     */
    private String[] getStockNames1(String params[]) {
        if (params == null || params.length == 0) {
            return null;
        } else {
            String datas[] = new String[params.length];
            dataService = DataService.getInstance(0);
            if (ResourceUtil.marketStatus != 0) {
                return datas;
            } else {
                MultiStockModel stockmodel = new MultiStockModel();
                stockmodel.codes = params;
                stockmodel.count = params.length;
                stockmodel.status = 0;
                dataService.searchMultiStock(stockmodel);
                int i = 0;
                try {
                    while (i < 5000
                            && dataService.model != null
                            && dataService.model.status == 0) {
                        i += 20;
                        Thread.sleep(20);
                    }
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

                if (dataService.model != null && dataService.model.status == 0) {
                    return datas;
                } else {
                    MultiStockModel stockmodel1 = (MultiStockModel) dataService.model;
                    for (int j = 0; j < stockmodel1.items.size(); j++) {
                        datas[j] =stockmodel1.items.get(j).name;

                    }
                    return datas;
                }
            }
        }
    }
    
    // 取得交易记录
    private TradeRecord getTradeInfo(ProtocolMessage domain) {
        // Maps a THI record to a TradeRecord. The exchange is read from EXC, whereas LOI records
        // use EC. The code loses its market prefix as in getStock, with HKG codes normalized and
        // CNY codes padded to 6 digits.
        TradeRecord tr = new TradeRecord();
        tr.orderId = domain.getValue("OID");
        tr.accountId = domain.getValue("AID");
        tr.date = domain.getValue("DT");
        tr.time = domain.getValue("TM");
        tr.exchange=domain.getValue("EXC");
        if ("HKG".equals(tr.exchange)) {
            if (domain.getValue("SC").indexOf("HK;H;") != -1) {
                tr.stockCode = domain.getValue("SC").substring(5,
                        domain.getValue("SC").length());
            } else {
                tr.stockCode = domain.getValue("SC");
            }
            tr.stockCode = CommonUtil.normalizeCode(tr.stockCode);
        } else if ("CNY".equals(tr.exchange)) {
            if (domain.getValue("SC").indexOf("CN;MAMK;") != -1) {
                tr.stockCode = domain.getValue("SC").substring(8,
                        domain.getValue("SC").length());
            } else {
                tr.stockCode = domain.getValue("SC");
            }
            int s = 6 - tr.stockCode.length();
            for (int j = 0; j < s; j++) {
                if (tr.stockCode.length() == 5) {
                    tr.stockCode = "6" + tr.stockCode;
                } else
                    tr.stockCode = "0" + tr.stockCode;
            }
        } else if ("USA".equals(tr.exchange)) {
            if (domain.getValue("SC").indexOf("US;NYSE;") != -1) {
                if (domain.getValue("SC").indexOf("US;NYSE;") != -1) {
                    tr.stockCode = domain.getValue("SC").substring(8,
                            domain.getValue("SC").length());
                } else {
                    tr.stockCode = domain.getValue("SC");
                }
            } else if (domain.getValue("SC").indexOf("US;US;") != -1) {
                tr.stockCode = domain.getValue("SC").substring(6,
                        domain.getValue("SC").length());
            } else {
                tr.stockCode = domain.getValue("SC");
            }
        } else if ("CA".equals(tr.exchange)) {
            if (domain.getValue("SC").indexOf("CA;TSX;") != -1) {
                if (domain.getValue("SC").indexOf("CA;TSX;") != -1) {
                    tr.stockCode = domain.getValue("SC").substring(7,
                            domain.getValue("SC").length());
                } else {
                    tr.stockCode = domain.getValue("SC");
                }
            } else if (domain.getValue("SC").indexOf("CA;CA;") != -1) {
                tr.stockCode = domain.getValue("SC").substring(6,
                        domain.getValue("SC").length());
            } else {
                tr.stockCode = domain.getValue("SC");
            }
        } else {
            tr.stockCode = domain.getValue("SC");
        }
        tr.side = domain.getValue("OS");
        tr.filledQuantity =  domain.getValue("FQ");
        tr.orderPrice = domain.getValue("OP");
        return tr;
    }

    // 取得订单记录
    private OrderRecord getOrderInfo(ProtocolMessage domain) {
        // Maps an LOI record to an OrderRecord, with the exchange taken from EC. Unlike getStock
        // and getTradeInfo, CNY codes here only lose their prefix and are not padded. The push
        // path in execDomain pads them itself before its quote lookup.
        OrderRecord or = new OrderRecord();
        or.orderId = domain.getValue("OID");
        or.accountId =domain.getValue("AID");
        or.date = domain.getValue("DT");
        or.time = domain.getValue("TM");
        or.exchange = domain.getValue("EC");
        if ("HKG".equals(or.exchange)) {
            if (domain.getValue("SC").indexOf("HK;H;") != -1) {
                or.stockCode = domain.getValue("SC").substring(5,
                        domain.getValue("SC").length());
            } else {
                or.stockCode = domain.getValue("SC");
            }
            or.stockCode = CommonUtil.normalizeCode(or.stockCode);
        } else if ("CNY".equals(or.exchange)) {
            if (domain.getValue("SC").indexOf("CN;MAMK;") != -1) {
                or.stockCode = domain.getValue("SC").substring(8,
                        domain.getValue("SC").length());
            } else {
                or.stockCode = domain.getValue("SC");
            }
        } else if ("USA".equals(or.exchange)) {
            if (domain.getValue("SC").indexOf("US;NYSE;") != -1) {
                if (domain.getValue("SC").indexOf("US;NYSE;") != -1) {
                    or.stockCode = domain.getValue("SC").substring(8,
                            domain.getValue("SC").length());
                } else {
                    or.stockCode = domain.getValue("SC");
                }
            } else {
                if (domain.getValue("SC").indexOf("US;US;") != -1) {
                    or.stockCode = domain.getValue("SC").substring(6,
                            domain.getValue("SC").length());
                } else {
                    or.stockCode = domain.getValue("SC");
                }
            }
        }else if("CA".equals(or.exchange)) {
            if (domain.getValue("SC").indexOf("CA;TSX;") != -1) {
                if (domain.getValue("SC").indexOf("CA;TSX;") != -1) {
                    or.stockCode = domain.getValue("SC").substring(7,
                            domain.getValue("SC").length());
                } else {
                    or.stockCode = domain.getValue("SC");
                }
            } else {
                if (domain.getValue("SC").indexOf("CA;CA;") != -1) {
                    or.stockCode = domain.getValue("SC").substring(6,
                            domain.getValue("SC").length());
                } else {
                    or.stockCode = domain.getValue("SC");
                }
            }
        }else {
            or.stockCode = domain.getValue("SC");
        }

        or.orderType = domain.getValue("OT");
        or.side = domain.getValue("OS");
        or.orderPrice = domain.getValue("OP");
        or.hkeCode = domain.getValue("HKE");
        or.filledQuantity = domain.getValue("FQ");
        or.availableQty = domain.getValue("AV");
        or.pendingQuantity = domain.getValue("OSQ");
        or.quantity = domain.getValue("OQ");
        or.status = domain.getValue("OSS");
        or.holdType = domain.getValue("HT");
        
        return or;
    }

    /**
     * Creates the shared DataUtil on first use and returns the same one afterwards. login calls it
     * before any request, and this is what gives a value to the methods that read the static field
     * directly.
     */
    private static DataUtil getDataUtilInstance() {
        if (datautil == null) {
            datautil = new DataUtil();
        }
        return datautil;
    }

    // 取得交易详细
    private StockOrderRecord getTradetail(ProtocolMessage domain) {
        // Maps an LDI record to a StockOrderRecord, with the exchange from EXC, the code handled
        // as in getTradeInfo, and QSP as quotePrice.
        StockOrderRecord sor = new StockOrderRecord();
        sor.accountId = domain.getValue("AID");
        sor.orderDate = domain.getValue("DT");
        sor.filledQuantity = domain.getValue("FQ");
        sor.holdType = domain.getValue("HT");
        sor.orderId = domain.getValue("OID");
        sor.orderPrice = domain.getValue("OP");
        sor.orderQuantity = domain.getValue("OQ");
        sor.side = domain.getValue("OS");
        sor.orderStatus = domain.getValue("OSS");
        sor.pendingQuantity = domain.getValue("OSQ");
        sor.exchange=domain.getValue("EXC");
        if ("HKG".equals(sor.exchange)) {
            if (domain.getValue("SC").indexOf("HK;H;") != -1) {
                sor.stockCode = domain.getValue("SC").substring(5,
                        domain.getValue("SC").length());
            } else {
                sor.stockCode = domain.getValue("SC");
            }
            sor.stockCode = CommonUtil.normalizeCode(sor.stockCode);
        } else if ("CNY".equals(sor.exchange)) {
            if (domain.getValue("SC").indexOf("CN;MAMK;") != -1) {
                sor.stockCode = domain.getValue("SC").substring(8,
                        domain.getValue("SC").length());
            } else {
                sor.stockCode = domain.getValue("SC");
            }
            int s = 6 - sor.stockCode.length();
            for (int j = 0; j < s; j++) {
                if (sor.stockCode.length() == 5) {
                    sor.stockCode = "6" + sor.stockCode;
                } else
                    sor.stockCode = "0" + sor.stockCode;
            }
        } else if ("USA".equals(sor.exchange)) {
            if (domain.getValue("SC").indexOf("US;NYSE;") != -1) {
                if (domain.getValue("SC").indexOf("US;NYSE;") != -1) {
                    sor.stockCode = domain.getValue("SC").substring(8,
                            domain.getValue("SC").length());
                } else {
                    sor.stockCode = domain.getValue("SC");
                }
            } else if (domain.getValue("SC").indexOf("US;US;") != -1) {
                sor.stockCode = domain.getValue("SC").substring(6,
                        domain.getValue("SC").length());
            } else {
                sor.stockCode = domain.getValue("SC");
            }
        } else if ("CA".equals(sor.exchange)) {
            if (domain.getValue("SC").indexOf("CA;TSX;") != -1) {
                if (domain.getValue("SC").indexOf("CA;TSX;") != -1) {
                    sor.stockCode = domain.getValue("SC").substring(7,
                            domain.getValue("SC").length());
                } else {
                    sor.stockCode = domain.getValue("SC");
                }
            } else if (domain.getValue("SC").indexOf("CA;CA;") != -1) {
                sor.stockCode = domain.getValue("SC").substring(6,
                        domain.getValue("SC").length());
            } else {
                sor.stockCode = domain.getValue("SC");
            }
        } else {
            sor.stockCode = domain.getValue("SC");
        }
        sor.time=domain.getValue("TM");
        sor.quotePrice=domain.getValue("QSP");
        return sor;
    }

    /**
     * Pads a code for its market and, when isall is true, puts the quote prefix in front. HKG, HK
     * and HKD pad to 5 digits with prefix E, so "700" gives "E00700". SZB, SZ, SHB, SH and CNY pad
     * to 6 digits with the leading-6 rule, using prefix A for SZB and SZ and B for the rest; "1"
     * becomes "00001", then "600001". USA gets N and CA gets C, TWN and JPN stay unchanged without
     * a prefix, and any other exchange is upper-cased without a prefix.
     */
    private String stockCodeFillZero(String exchange, String code, boolean isall) {
        if (code == null)
            return null;
        else {
            String ret = null;
            String stockCodePrefix = "";
            if ("HKG".equals(exchange) || "HK".equals(exchange)
                    || "HKD".equals(exchange)) {
                stockCodePrefix = "E";
                int s = 5 - code.length();
                for (int j = 0; j < s; j++) {
                    code = "0" + code;
                }
                ret = code;
            } else if ("SZB".equals(exchange) || "SHB".equals(exchange)
                    || "SZ".equals(exchange) || "SH".equals(exchange)
                    || "CNY".equals(exchange)) {

                int s = 6 - code.length();
                for (int j = 0; j < s; j++) {
                    if (code.length() == 5) {
                        code = "6" + code;
                    } else
                        code = "0" + code;
                }
                if ("SZB".equals(exchange) || "SZ".equals(exchange))
                    stockCodePrefix = "A";
                else
                    stockCodePrefix = "B";
                ret = code;
            } else if ("USA".equals(exchange)) {
                stockCodePrefix = "N";
                ret = code;
            }else if ("CA".equals(exchange)) {
                stockCodePrefix = "C";
                ret = code;
            } else if ("TWN".equals(exchange)) {
                ret = code;
            } else if ("JPN".equals(exchange)) {
                ret = code;
            } else {
                ret = code.toUpperCase();
            }

            if (isall) {
                ret = stockCodePrefix + ret;
            }

            return ret;
        }
    }

    /**
     * Today's date in the default time zone, formatted as yyyyMMdd.
     */
    public String getToday() {
        return new SimpleDateFormat(dateformat).format(new Date());
    }

    /**
     * Looks up one quote through DataService with the market prefix E, B, N, C or none, polling up
     * to 999 times at 5 ms. It returns lot size, price, volume and turnover as strings, or null
     * when the service holds no model.
     */
    public String[] queryStock(String code, String exchange) {
        dataService = DataService.getInstance(0);
        StockInfo stockmodel = new StockInfo();
        String prefix = "";
        if ("HKG".equals(exchange))
            prefix = "E";
        else if ("CNY".equals(exchange))
            prefix = "B";
        else if ("USA".equals(exchange))
            prefix = "N";
        else if ("CA".equals(exchange))
            prefix = "C";
        stockmodel.code = prefix + code;
        stockmodel.queryType = 0;
        stockmodel.status = 0;

        dataService.searchStockInfo(stockmodel);
        int i = 5;
        try {
            while (i < 5000
                    && dataService.model != null
                    && dataService.model.status == 0) {
                i += 5;
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {

            e.printStackTrace();
        }

        StockInfo mstock = (StockInfo) dataService.model;
        if (mstock != null) {
            return new String[] { String.valueOf(mstock.lotSize),
                    String.valueOf(mstock.price), String.valueOf(mstock.volume)
                    ,String.valueOf(mstock.turnover)};
        }

        return null;
    }
    
    /**
     * Filters today's orders from getOrderList down to those with a pending quantity above 0 and a
     * status other than 3, 4, 7, 10, 11 or 12. For example, an order with pending "200" and status
     * "1" is kept, while one with status "3" is dropped. The code from the underlying fetch is
     * passed on.
     */
    @Override
    public TodayOrderList getTodayOsOrder(String accountId, int reQuest) {
        TodayOrderList ortoday = new TodayOrderList();
        TodayOrderList or = getOrderList(accountId, reQuest);
        if (or != null) {
            ortoday.code = or.code;
            ArrayList<OrderRecord> list = new ArrayList<OrderRecord>();
            int s = or.items.size();
            for (int i = 0; i < s; i++) {
                OrderRecord o = (OrderRecord) or.items.get(i);
                double p = NumberUtil.parseDouble(o.pendingQuantity, 0.0);
                if (p > 0&&!"3".equals(o.status)&&
                          !"4".equals(o.status)&&!"7".equals(o.status)
                          &&!"10".equals(o.status)&&!"11".equals(o.status)
                          &&!"12".equals(o.status)
                ) {
                    list.add(o);
                }
            }
            ortoday.items = list;
            return ortoday;
        }
        return ortoday;
    }

    /**
     * Keeps today's orders whose filled quantity parses above 0. Blank or unparsable values count
     * as 0 and are left out. The code from the underlying fetch is passed on.
     */
    @Override
    public TodayOrderList getTradeList(String accountId, int reQuest) {
        TodayOrderList ortoday = new TodayOrderList();
        TodayOrderList or = getOrderList(accountId, reQuest);
        if (or != null) {
            ortoday.code = or.code;
            ArrayList<OrderRecord> list = new ArrayList<OrderRecord>();
            int s = or.items.size();
            for (int i = 0; i < s; i++) {
                OrderRecord o = (OrderRecord) or.items.get(i);
                double p = NumberUtil.parseDouble(o.filledQuantity, 0.0);
                if (p > 0) {
                    list.add(o);
                }
            }
            ortoday.items = list;
            return ortoday;
        }
        return ortoday;
    }

    /**
     * Fills stock names into the cached holdings in two DataService steps: searchMultiStock for
     * the codes, then searchMultiStockData on the returned model, each polled up to 250 times at
     * 20 ms. Names are written by position into tradeStock's items, not into orderList. orderList
     * only carries the result code, "-64" if either step times out, and is returned.
     */
    public SearchOrderList getTradeStockInfo(SearchOrderList orderList) {
        dataService = DataService.getInstance(0);
        List<HoldingStockItem> items = tradeStock.items;
        String[] StockCodes = new String[items.size()];

        for (int i = 0; i < items.size(); i++) {
            String code = items.get(i).stockCode;
            String exchange = items.get(i).exchange;
            if ("HKG".equals(exchange)) {
                // Text up to the first dot is cut off before padding, so "HK.700" becomes
                // "E00700". A code without a dot is kept whole, because indexOf returns -1.
                code = code.substring(code.indexOf(".") + 1, code.length());
                int y1 = 5 - code.length();
                for (int y = 0; y < y1; y++) {
                    code = "0" + code;
                }
                StockCodes[i] = "E" + code;
            } else if ("CNY".equals(exchange)) {
                code = code.substring(code.indexOf(".") + 1, code.length());
                int y1 = 6 - code.length();
                for (int y = 0; y < y1; y++) {
                    if (code.length() == 5) {
                        code = "6" + code;
                    } else
                        code = "0" + code;
                }
                StockCodes[i] = "B" + code;
            } else if ("USA".equals(exchange)) {
                StockCodes[i] = "N" + code;
            }
            else if ("CA".equals(exchange)) {
                StockCodes[i] = "C" + code;
            }else {
                StockCodes[i] = code;
            }
        }
        if (ResourceUtil.marketStatus != 0
                || StockCodes.length <= 0) {
            return orderList;
        } else {
            MultiStockModel stockmodel = new MultiStockModel();
            stockmodel.codes = StockCodes;
            stockmodel.count = StockCodes.length;
            stockmodel.status = 0;
            dataService.searchMultiStock(stockmodel);
            int i = 0;
            try {
                while (i < 5000
                        && dataService.model != null
                        && dataService.model.status == 0) {
                    i += 20;
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {

                e.printStackTrace();
            }

            if (dataService.model != null && dataService.model.status == 0) {
                orderList.code = "-64";
                return orderList;
            } else {
                MultiStockModel stockmodel1 = (MultiStockModel) dataService.model;
                // The status is reset to 0 so that the second poll waits for the data request,
                // instead of ending at once on the finished name request.
                stockmodel1.status = 0;
                dataService.searchMultiStockData(stockmodel1);
                int i1 = 0;
                try {
                    while (i1 < 5000
                            && dataService.model != null
                            && dataService.model.status == 0) {
                        i1 += 20;
                        Thread.sleep(20);
                    }
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }

                if (dataService.model != null && dataService.model.status == 0) {
                    orderList.code = "-64";
                    return orderList;
                } else {
                    stockmodel1 = (MultiStockModel) dataService.model;
                    for (int j = 0; j < stockmodel1.items.size(); j++) {
                        StockDataItem detailStockItem = stockmodel1.items
                                .get(j);
                        HoldingStockItem sp = items.get(j);
                        sp.stockName=detailStockItem.name;
                    }
                }
            }
        }
        return orderList;
    }
}
