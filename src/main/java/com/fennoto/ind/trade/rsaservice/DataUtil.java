/*
 * Builds the binary frames of the trade protocol and maps trade error codes. Every frame starts
 * with a 4-byte length that counts the whole frame, followed by a 2-byte command id.
 * challenge_info makes a 31300 handshake whose 60-byte block, sealed with RsaCipher, carries a
 * fresh 24-byte session key that it also stores in CryptoUtil.rsaKey. login_data and commonDomain
 * encrypt their payload with a key passed in and wrap the ciphertext in a 31303 frame.
 */
package com.fennoto.ind.trade.rsaservice;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.ResourceUtil;

import java.security.SecureRandom;

public class DataUtil {

    public static final String SR[] = {
            "SC", "QTY", "QTY_T_1", "QTY_T_2", "QOH", "AP", "PC"
    };
    public static final String CMSS_TO[] = {
            "OID", "AID", "DT", "TM", "SC", "OS", "OP", "OQ", "FQ", "OSQ",
            "OSS", "HT", "OTP", "IB", "MH", "FT"
    };
    public static final String CMSS_TT[] = {
            "OID", "AID", "DT", "TM", "SC", "OS", "OP", "FQ", "FE"
    };
    public static final String CMSS_ACCOUNT_INFO[] = {
            "ID", "MT", "AT", "AN", "TCA", "LU", "APU", "MIU",
            "TS", "CPR", "GST", "GET", "HDS"
    };
    public static final String CMSS_HO[] = {
            "OID", "AID", "DT", "TM", "SC", "OS", "OP", "OQ", "FQ", "OSQ",
            "OSS", "HT", "OTP", "IB", "MH", "FT"
    };
    public static final String CMSS_HT[] = {
            "OID", "AID", "DT", "TM", "SC", "OS", "OP", "FQ", "FE"
    };
    public static final String SM[] = {"DT", "TD", "VD", "SC", "QT"};
    public static final String CM[] = {"DT", "TD", "VD", "CC", "AT"};
    /**
     * blance_filed_domain has ten entries, as blance_filed does; its "null" entries are strings,
     * not null references.
     */
    public static final String blance_filed[] = {"accountId", "cashBalance", "buyCapacity", "mortgageValue", "creditValue", "cashOnHold", "totalValue", "t1Balance", "t2Balance", "mortgageLimit"};
    public static final String blance_filed_domain[] = {"null", "AB", "PP", "MV", "CL", "COH", "null", "null", "null", "ME"};
    /**
     * N and E are the hex modulus and exponent that challenge_info passes to
     * RsaCipher.initPublicKey, which parses both in base 16.
     */
    public static String N = "BB8DAFD0D62ACA2B66D64AB55B100526F0C86D48B25FABDDBF2AB5C6F66732185823A9BE2A6B6C1D1657C42FEAC9770B468D99BDAED0A038B4F3E20D31D721FC0FCA25D9438D5E0698553A932B116170CFA1C4EEC5F5D64BAC14B1ADF9AEE9668547FBD5644DA15AE8B0FA45ECBDF40FFBE5072F0804BCEBA4FD5F444A8C227D";
    public static String E = "010001";

    /**
     * errcode and tradeerrcode both hold ten entries, and errorCodeChange maps tradeerrcode[k] to
     * errcode[k]; for example, -1 maps to -201.
     */
    public static final int errcode[] = {-201, -202, -203, -204, -205, -206, -207, -208,
            -209, -210};
    public static final int tradeerrcode[] = {-1, -2, -3, -4, -5, -6, -7, -8, -9, -10};

    /**
     * Example: "-3" is found at k = 2 and becomes "-203", "-50" has no entry and comes back
     * unchanged, and null gives "-1". A non-numeric string makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static String errorCodeChange(String errCode) {
        if (errCode != null) {
            int tempCode = Integer.valueOf(errCode);
            for (int k = 0; k < tradeerrcode.length; k++) {
                if (tradeerrcode[k] == tempCode) {
                    return String.valueOf(errcode[k]);
                }
            }
            // Codes without a mapping are passed through unchanged
            return errCode;
        }
        return "-1";
    }

    /**
     * Builds the 134-byte handshake frame: a 4-byte length, the 2-byte command 31300, then the RSA
     * output in the 128 bytes that remain after offset 6.
     */
    public byte[] challenge_info() {

        byte[] keyByte;
        byte[] bodyByte;
        byte[] allByte;

        byte[] MT = "asia".getBytes();
        byte[] AL = new byte[0];
        byte[] RND = new byte[24];

        // A fresh key and nonce for each handshake: the server seals its 31301 answer under the
        // key, which only the RSA block carries.
        SecureRandom random = new SecureRandom();
        random.nextBytes(RND);
        byte[] Key = new byte[24];
        random.nextBytes(Key);
        // Key is not copied, so EN and CryptoUtil.rsaKey refer to the same array.
        CryptoUtil.rsaKey = Key;
        byte[] EN = Key;

        keyByte = NumberUtil.resize(MT, 4);
        AL = NumberUtil.resize(AL, 4);
        RND = NumberUtil.resize(RND, 24);
        // Block layout: MT at 0 (4 bytes), AL at 4 (4), RND at 8 (24), the key at 32 (24) and MT
        // again at 56 (4), for 4+4+24+24+4 = 60 bytes.
        byte[] tempByte = new byte[60];

        NumberUtil.copyInto(keyByte, tempByte, 0);
        NumberUtil.copyInto(AL, tempByte, 4);
        NumberUtil.copyInto(RND, tempByte, 8);
        NumberUtil.copyInto(EN, tempByte, 32);
        NumberUtil.copyInto(keyByte, tempByte, 56);

        byte[] tEn = null;
        RsaCipher cipher = RsaCipher.getInstance();
        try {
            cipher.initPublicKey(N, E);
            tEn = cipher.encrypt(tempByte);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bodyByte = NumberUtil.toBytes(134, 4);
        byte COMMANDID[] = NumberUtil.toBytes(31300, 2);
        allByte = new byte[134];

        NumberUtil.copyInto(bodyByte, allByte, 0);
        NumberUtil.copyInto(COMMANDID, allByte, 4);
        NumberUtil.copyInto(tEn, allByte, 6);

        return allByte;
    }

    /**
     * Builds the 70-byte 31000 login record, encrypts it with keyByte and wraps the result in a
     * 31303 frame whose length is the ciphertext length plus 6.
     */
    public static byte[] login_data(String userName, String password,
                                    byte[] keyByte) {

        byte[] allByteLogin = new byte[70];

        //报文长度
        byte[] byteLen = NumberUtil.toBytes(70, 4);

        //指令类型
        byte[] COMMAND = NumberUtil.toBytes(31000, 2);

        //操作系统,char[10]
        byte MD2[] = NumberUtil.resize("Android".getBytes(), 10);

        // Record layout: length at 0, command at 4, the OS name in 10 bytes at 6, the bytes of
        // 0.01 from 16 up to the user name at 24, the password in 20 bytes at 44, a 2-byte 1 at 64
        // and the 4-byte PRECISION at 66, ending at 70.
        NumberUtil.copyInto(byteLen, allByteLogin, 0);
        NumberUtil.copyInto(COMMAND, allByteLogin, 4);
        NumberUtil.copyInto(MD2, allByteLogin, 6);
        byte[] tDouble = NumberUtil.toBytes(0.01);
        NumberUtil.copyInto(tDouble, allByteLogin, 16);
        //用户名
        NumberUtil.copyInto(NumberUtil.resize(userName.getBytes(), 20), allByteLogin, 24);
        //登陆密码
        NumberUtil.copyInto(NumberUtil.resize(password.getBytes(), 20), allByteLogin, 44);
        NumberUtil.copyInto(NumberUtil.toBytes(1, 2), allByteLogin, 64);
        NumberUtil.copyInto(NumberUtil.toBytes(ResourceUtil.PRECISION, 4), allByteLogin, 66);

        RsaCipher.getInstance();
        byte[] tEn = null;
        try {
            tEn = CryptoUtil.encrypt(keyByte, allByteLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: if encryption returns 72 bytes, the frame is 78 bytes and carries 78 in its
        // length field.
        int tLength = tEn.length + 6;
        byte allByteT[] = new byte[tLength];
        byte lenByte[] = NumberUtil.toBytes(tLength, 4);
        byte COMMANDID[] = NumberUtil.toBytes(31303, 2);
        NumberUtil.copyInto(lenByte, allByteT, 0);
        NumberUtil.copyInto(COMMANDID, allByteT, 4);
        NumberUtil.copyInto(tEn, allByteT, 6);
        return allByteT;

    }

    /**
     * Wraps in two layers: pm's bytes get an inner frame with cmdType, the whole inner frame is
     * encrypted with key, and the ciphertext gets an outer 31303 frame. For example, a 40-byte
     * message gives a 46-byte inner frame, and if that encrypts to 48 bytes, the result is 54
     * bytes.
     */
    public byte[] commonDomain(ProtocolMessage pm, byte[] key, int cmdType) {
        byte[] message = pm.toBytes();

        int len = message.length + 6;
        byte[] innerFrame = new byte[len];
        byte lenByte[] = NumberUtil.toBytes(len, 4);
        byte COMMANDID[] = NumberUtil.toBytes(cmdType, 2);

        NumberUtil.copyInto(lenByte, innerFrame, 0);
        NumberUtil.copyInto(COMMANDID, innerFrame, 4);
        NumberUtil.copyInto(message, innerFrame, 6);

        byte[] enByte = CryptoUtil.encrypt(key, innerFrame);
        len = enByte.length + 6;
        byte realByte[] = new byte[len];
        byte realLen[] = NumberUtil.toBytes(len, 4);
        byte realCommand[] = NumberUtil.toBytes(31303, 2);
        NumberUtil.copyInto(realLen, realByte, 0);
        NumberUtil.copyInto(realCommand, realByte, 4);
        NumberUtil.copyInto(enByte, realByte, 6);

        return realByte;
    }

}
