/*
 * Decodes one framed response into a type string, a mark byte, column names and a flat list of
 * values. parse fills the fields from the raw bytes. buildPage then turns one row, picked by
 * index, into a ProtocolMessage keyed by column name. reset clears everything, and both the
 * constructor and each parse call it, so one instance can be reused.
 */
package com.fennoto.ind.trade.rsaservice;

import com.fennoto.common.common.util.NumberUtil;

import java.util.Vector;

public final class ResponsePacket {

  private int pageNum;

  private String type;

  private byte mark;

  /**
   * Cells are stored row by row: with 3 columns, row 0 is cells 0 to 2 and row 1 is cells 3 to 5.
   */
  private Vector values;

  private int colCount = 0;

  private int valueCount = 0;

  /**
   * Starts with room for 50 names and doubles whenever a 51st, 101st and so on arrives.
   */
  private String[] colNames;

  public ResponsePacket() {
    reset();
  }

  public ResponsePacket parse(byte[] bytes) {
    reset();
    // Anything up to 4 bytes long is rejected with null, since the layout always begins with a
    // 4-byte prefix that is skipped.
    if (bytes == null || bytes.length <= 4)
      return null;
    byte[] tempBytes = null;
    int len;
    // The type is GBK text running from offset 4 up to the first zero byte.
    int startIndex = 4;
    int endIndex = startIndex;
    for (; endIndex < bytes.length; endIndex++) {
      if (bytes[endIndex] == 0) {
        break;
      }
    }
    if (endIndex >= bytes.length) {
      endIndex = 0;
    }
    type = NumberUtil
            .toText(bytes, startIndex, endIndex, "gbk");
    // 类型
    startIndex = endIndex + 1;
    // One mark byte follows the type's terminator, then a 4-byte count of column names.
    mark = ProtocolMessage.copyBytes(bytes, startIndex, 1)[0];
    startIndex++;
    len = NumberUtil.toInt(bytes, startIndex,
            4);

    startIndex += 4;
    // The remainder, minus its final byte, holds the column names and then the cell values.
    tempBytes = ProtocolMessage.copyBytes(bytes, startIndex, bytes.length
          - startIndex - 1);
    // 各属性名称

    endIndex = 0;
    String _field = null;
    // Runs at most len times; an empty name, or one with no zero terminator, is skipped but still
    // uses up one of those turns.
    for (int i = 0; i < len; i++) {
      startIndex = endIndex;
      if (startIndex >= tempBytes.length) {
        break;
      }
      _field = "";
      for (int pos = startIndex; pos < tempBytes.length; pos++) {
        if (tempBytes[pos] == 0) {
          _field = NumberUtil.toText(
                  tempBytes, startIndex, pos, "gbk");
          endIndex = pos + 1;
          break;
        }
      }
      if (_field == null
             || "".equals(_field)) {
          if ("".equals(_field))
              continue;
          throw new NullPointerException("colname is not null!");
      }

      if (this.colCount >= this.colNames.length) {
        String[] grown = new String[this.colNames.length * 2];
        System.arraycopy(this.colNames, 0, grown, 0, this.colCount);
        this.colNames = grown;
      }
      this.colNames[this.colCount] = _field;
      this.colCount++;
    }
    // skip 4 bytes between the column names and the values
    startIndex = endIndex + 4;
    // Each value is GBK text ending in a zero byte; text after the last zero is ignored.
    String val = null;
    for (endIndex = startIndex; endIndex < tempBytes.length; endIndex++) {
      if (tempBytes[endIndex] == 0) {
        val = NumberUtil.toText(tempBytes, startIndex, endIndex,
                "gbk");
        // An empty cell is stored as the text "null", so every value still keeps its column
        // position.
        if (val == null || "".equals(val)) {
          val = "null";
        }
        startIndex = endIndex + 1;
        this.values.add(valueCount, (val != null) ? val : "");
        this.valueCount++;
        val = null;
      }
    }
    return this;
  }

  public String getType() {
    return type;
  }

  public int getColCount() {
    return this.colCount;
  }

  public void setPageNum(int num) {
    this.pageNum = num;
  }

  public int getValueCount() {
    return valueCount;
  }

  public void reset() {
    type = "";
    mark = 0;
    this.colNames = new String[50];
    values = new Vector();
    colCount = 0;
    valueCount = 0;
  }

  /**
   * Builds the message for row index; cells beyond the stored values are left out, so a short last
   * row yields fewer properties.
   */
  public ProtocolMessage buildPage(int index) {
    if (index < 0) {
      throw new NullPointerException("index < 0 ! ");
    }

    ProtocolMessage pm = new ProtocolMessage();
    pm.reset();
    pm.setType(this.type);
    pm.setMark(this.mark);
    int absIndex;
    String key = null;
    for (int i = 0; i < this.colCount; i++) {
      // For example, with colCount 4 and index 2 the cells read are 8 through 11.
      absIndex = this.colCount * index + i;
      if (absIndex < values.size()) {
        key = this.colNames[i];
        pm.addProperty(key, (String)values.get(index * this.colCount + i));
      } else {
        break;
      }
    }
    return pm;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    int i;
    sb.append("pagenum:" + pageNum + "\n");
    sb.append("type:" + this.getType() + "\n");
    sb.append("mark:" + mark + "\n");
    sb.append("cols:");
    for (i = 0; i < this.colCount; i++) {
      String subKey = this.colNames[i];

      sb.append(subKey + "\t");
    }

    sb.append("\nvals:");

    // Integer division drops a trailing partial row, and zero columns means zero rows.
    int totalRows = this.colCount == 0 ? 0 : this.valueCount / this.colCount;

    for (int rows = 0; rows < totalRows; rows++) {
      for (i = 0; i < this.colCount; i++) {

        String subKey = (String) this.values
                .get(this.colCount * rows + i);
        sb.append(subKey + "\t");
      }

      sb.append("\n");
    }
    return sb.toString();
  }
}
