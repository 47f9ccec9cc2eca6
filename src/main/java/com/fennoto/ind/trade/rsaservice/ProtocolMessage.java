/*
 * Holds one protocol message and converts it to and from bytes: a type, a name, a mark byte and up
 * to 100 key/value string properties. toBytes writes a 4-byte length, then type and name each
 * followed by a 0 byte, the mark, a 4-byte property count, the key\0value\0 pairs and the mark
 * again. parse reads the same layout back, skipping the length and dropping the final byte.
 * Properties keep insertion order, and lookups search them linearly.
 */
package com.fennoto.ind.trade.rsaservice;

import com.fennoto.common.common.util.NumberUtil;

public final class ProtocolMessage {

    /**
     * pageNum appears only in toString; toBytes does not write it and parse does not read it.
     */
    private int pageNum;
    private String type; // 域类型
    private String name; // 域名称
    private byte mark; // 域标识
    private String keys[]; // 域属性键列表,最多100个属性
    private String values[]; // 域属性值列表
    /**
     * Number of used slots in keys and values; after reset, every slot past it is null.
     */
    private int propCount = 0; // 域属性长度

    public ProtocolMessage() {
        reset();
    }

    /**
     * Starts in the same empty state as reset, but with type and name set; toBytes later needs a
     * non-empty type.
     */
    public ProtocolMessage(String type, String name) {
        this.type = type;
        this.name = name;
        this.mark = 0x00;
        this.keys = new String[100];
        this.values = new String[100];
        this.propCount = 0;
    }

    /**
     * Copies size bytes starting at start; System.arraycopy throws if that range runs past the end
     * of from.
     */
    public static final byte[] copyBytes(byte[] from, int start, int size) {

        byte[] result = new byte[size];
        System.arraycopy(from, start, result, 0, size);
        return result;
    }

    /**
     * Returns null for null input or input of 4 bytes or fewer, after clearing any previous state;
     * otherwise it fills this instance and returns it.
     */
    public final ProtocolMessage parse(byte[] b) {

        this.reset();
        if (b == null || b.length <= 4) {
            return null;
        }
        int len = 4;
        for (; len < b.length; len++) {
            if (b[len] == 0x00) {
                break;
            }
        }
        // A missing terminator resets the position to 0
        if (len >= b.length) {
            len = 0;
        }
        // The type runs from index 4, just after the length field, up to the first 0 byte, and is
        // decoded as GBK.
        this.type = NumberUtil.toText(b, 4, len, "gbk");// type
        int sIdx = len + 1;
        for (len = sIdx; len < b.length; len++) {
            if (b[len] == 0x00) {
                break;
            }
        }
        if (len >= b.length) {
            len = 0;
        }
        // Two 0 bytes in a row mean an empty name; either branch leaves sIdx just past the name's
        // terminator.
        if (sIdx == len) {
            this.name = "";
            sIdx += 1;
        } else {
            this.name = NumberUtil.toText(b, sIdx, len, "gbk");// name
            sIdx = len + 1;
        }
        this.mark = copyBytes(b, sIdx, 1)[0];
        sIdx++;
        len = NumberUtil.toInt(b, sIdx, 4);
        sIdx += 4;
        // The last byte is left out, matching the trailing mark that toBytes writes after the
        // properties.
        b = copyBytes(b, sIdx, b.length - sIdx - 1);
        String key;
        String value;
        // Stops after the declared count or at the end of the data, whichever comes first; a pair
        // whose key is empty or has no 0 byte is not stored.
        for (int i = 0, s = 0; i < len && s < b.length; i++) {
        	
            key = "";
            for (int j = s; j < b.length; j++) {
            	if (b[j] == 0x00) {
                    key = NumberUtil.toText(b, s, j, "gbk");
                    s = j + 1;
                    break;
                }
            }

            value = "";
            for (int j = s; j < b.length; j++) {
                if (b[j] == 0x00) {
                	// Values under the key "UN" are decoded as UTF-8, and all other text as GBK.
                	if ( "UN".equals(key)){
                		value = NumberUtil.toText(b, s, j, "utf-8");
                	}else {
                		value = NumberUtil.toText(b, s, j, "gbk");
                	}
                    s = j + 1;
                    break;
                }
            }
            if (!"".equals(key)) {
                this.addProperty(key, value);
            }
        }
        return this;
    }


    /**
     * Stores the int as its decimal string. Returns false and stores nothing for a null or blank
     * key or when all 100 slots are used; duplicate keys are kept, and getValue returns the first
     * one.
     */
    public final Boolean addProperty(String key, int value) {

        if (key == null || "".equals(key.trim())) {
            return false;
        }
        if (propCount >= keys.length) {
            return false;
        }
        this.keys[propCount] = key;
        this.values[propCount] = String.valueOf(value);
        propCount++;
        return true;
    }

    public final Boolean addProperty(String key, String value) {

        if (key == null || "".equals(key.trim())) {
            return false;
        }
        if (propCount >= keys.length) {
            return false;
        }
        this.keys[propCount] = key;
        // A null value is stored as "", so toBytes never meets a null value.
        this.values[propCount] = (value==null?"":value);
        propCount++;
        return true;
    }

    public final String getType() {
        return type;
    }

    public final void setMark(byte mark) {
        this.mark = mark;
    }

    public final void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public final void setType( String t) {
        this.type = t;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns null for a null or empty key or when no properties exist, but "" when the key is
     * absent, so "" can mean either an absent key or an empty stored value.
     */
    public final String getValue(String key) {
        if (key == null || "".equals(key) || propCount == 0) {
            return null;
        }
        for (int i = 0; i < propCount; i++) {
            if (keys[i].equals(key)) {
                return values[i];
            }
        }

        return "";
    }

    /**
     * Returns the 100-slot backing arrays themselves: entries past the stored count are null, and
     * changes made by the caller alter this message.
     */
    public final String[] getKeys(){
    	return keys;
    }
    
    public final String[] getValues(){
    	return values;
    }
    
    
    /**
     * Allocates fresh arrays, so arrays returned earlier by getKeys or getValues no longer reflect
     * this message.
     */
    public final void reset() {
        type = "";
        name = "";
        mark = 0x00;
        this.keys = new String[100];
        this.values = new String[100];
        propCount = 0;
    }

    
    public final byte[] toBytes() {
        byte[] data = null;
        byte[] nameData;
        byte[] keysandvalueandmarkByte = null;
        byte[] valueValue = null;
        byte[] lenByte;
        byte[] separator = new byte[1];
        String tempKey = "";
        String tempValue = null;
        byte[] keyByte = null;
        byte[] keyValueByte = null;

        // A null or empty type throws; a null or empty name is written as just its 0 byte.
        if (type == null || "".equals(type)) {
            throw new NullPointerException("type or name  is null!");
        }

        data = type.getBytes();

        nameData = (name == null || "".equals(name)) ? new byte[0]
                : name.getBytes();

        // Each property is written as key\0value\0
        for (int i = 0; i < propCount; i++) {
            tempKey = keys[i];
            tempValue = values[i];
            // getBytes() here encodes with the platform's default charset.
            keyByte = tempKey.getBytes();
            valueValue = tempValue.getBytes();
            keyValueByte = new byte[keyByte.length + valueValue.length + 2];
            NumberUtil.copyInto(keyByte, keyValueByte, 0);

            NumberUtil.copyInto(separator, keyValueByte, keyByte.length);

            NumberUtil.copyInto(valueValue, keyValueByte, 1 + keyByte.length);

            NumberUtil.copyInto(separator, keyValueByte, 1 + keyByte.length + valueValue.length);

            // Each pair is appended by copying the whole buffer built so far into a larger new
            // array.
            if (keysandvalueandmarkByte == null) {
                keysandvalueandmarkByte = new byte[keyValueByte.length];
                NumberUtil.copyInto(keyValueByte, keysandvalueandmarkByte, 0);
            } else {
                byte[] mTemp = new byte[keysandvalueandmarkByte.length + keyValueByte.length];

                NumberUtil.copyInto(keysandvalueandmarkByte, mTemp, 0);
                NumberUtil.copyInto(keyValueByte, mTemp, keysandvalueandmarkByte.length);

                keysandvalueandmarkByte = mTemp;
            }
        }

        int propsLength = keysandvalueandmarkByte == null ? 0 : keysandvalueandmarkByte.length;
        // Example: type "Q", an empty name and one property A=1 give 4 for the length, 2 for
        // "Q\0", 1 for the name's 0, 1 for the mark, 4 for the count, 4 for "A\01\0" and 1 for the
        // trailing mark, 17 in all.
        int len = data.length + 1 + 4 + nameData.length + 1 + 1 + 4
                + propsLength + 1;
        lenByte = NumberUtil.toBytes(len, 4);

        byte[] realByte = new byte[len];

        NumberUtil.copyInto(lenByte, realByte, 0);
        NumberUtil.copyInto(NumberUtil.resize(data, data.length + 1),
                realByte, 4);
        NumberUtil.copyInto(NumberUtil.resize(nameData, nameData.length + 1),
                realByte, 4 + data.length + 1);

        NumberUtil.copyInto(NumberUtil.resize(new byte[]{mark}, 1),
                realByte, 4 + data.length + 1 + nameData.length + 1);
        NumberUtil.copyInto(NumberUtil.toBytes(propCount, 4),
                realByte, 4 + data.length + 1 + nameData.length + 1 + 1);
        
        // With no properties nothing is copied, and the trailing mark follows the count directly.
        if (propCount != 0) {
            NumberUtil.copyInto(keysandvalueandmarkByte, realByte,
                    4 + data.length + 1 + nameData.length + 1 + 1 + 4);
        }
        NumberUtil.copyInto(NumberUtil.resize(new byte[]{mark}, 1),
                realByte, 4 + data.length + 1 + nameData.length + 1 + 1 + 4
                + propsLength);
        return realByte;
    }

    /**
     * Debug text listing pageNum, type, name, mark and each stored pair, one per line.
     */
    @Override
    public final String toString() {
        StringBuffer s = new StringBuffer();
        s.append("pagenum:" + this.pageNum + "\n");
        s.append("type:" + this.type + "\n");
        s.append("name:" + this.name + "\n");
        s.append("mark:" + this.mark + "\n");
        s.append("props:" + "\n");
        for (int i = 0; i < propCount; i++) {
            s.append("key:" + keys[i] + "    val:" + values[i] + "\n");
        }

        return s.toString();
    }
}
