package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evsavex.drv.print;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns marked-up text into FormatSpec nodes (parseMarkup), then turns those nodes into PrintItem
 * lines (buildLineItems). LEFT, CENTER and RIGHT serve both as alignment codes and as the field
 * index of a node's prefix, value and suffix.
 */
public class PrintLineBuilder {

  /**
   * Build a List of PrintItem. Each will be shown as a line on
   * the printout. Items of bitmap mode nodes contain a Bitmap to be printed.
   * 遍历语法树，调用打印服务
   *
   * @param driver - the print object for calls to TextBitmapRenderer2
   * @param root - the List containing parsed syntax nodes that was
   *             created by parseMarkup();
   * @return the List containing PrintItem.
   */
  public static List<PrintItem> buildLineItems(print driver, List<FormatSpec> root) {
    List<PrintItem> items = new ArrayList<PrintItem>();
    if (root == null)
      return items;
    PrintItem item;
    FormatSpec node;
    char[] defFont = new char[]{'1', '1', '1'};
    char[] font;
    Bitmap bitTmp;
    int nNode, nFontIdx, nAlign;
    String s;
    boolean bold;
    boolean underline;

    for (int nIndex = 0, nEnd = root.size(); nIndex < nEnd; nIndex++) {
      node = root.get(nIndex);
      s = null;
      //三段文字的字体
      font = node.getFont().toCharArray();
      // A font string shorter than two chars falls back to "111", which is font 1 in every field.
      if (font == null || font.length < 2)
        font = defFont;
      // Only the first text item emitted for a node is bold. Later fields of the same node are
      // not.
      bold = true;
      // Count 1 is what parseMarkup stores after the underline marker.
      underline = node.getCount() == 1;

      // A positive mode marks a bitmap node made by the bitmap marker. Only one field is rendered:
      // the prefix first, then the value, then the suffix.
      if (node.getMode() > 0) {
        item = new PrintItem();
        // The item carries the mode to renderText in its indent. A value of 128 selects
        // renderText's taller, self-sizing path.
        item.setIndent(node.getMode());
        nAlign = LEFT;//对齐方式
        // The node's indent acts as a minimum height. The bitmap is stretched only when this
        // height exceeds the rendered one.
        nNode = node.getIndent();//高度
        if (!TextUtils.isEmpty(node.getPrefix())) {
          s = node.getPrefix();
          nAlign = LEFT;
        } else if (!TextUtils.isEmpty(node.getValue())) {
          s = node.getValue();
          nAlign = CENTER;
        } else if (!TextUtils.isEmpty(node.getSuffix())) {
          s = node.getSuffix();
          nAlign = RIGHT;
        }
        item.setInfo(s);
        // A failed render drops this node's item, and the loop goes on with the next node.
        try {
          bitTmp = TextBitmapRenderer2.renderText(driver, item.getInfo(), item.getIndent());
          item.setBitmap(bitTmp);
          //调整图像高度
          if (nNode > 0 && bitTmp != null && nNode > bitTmp.getHeight()) {
            bitTmp = BitmapUtils.fitToHeight(bitTmp, nNode);
            item.setBitmap(bitTmp);
          }
          item.setAlign(nAlign);
          // The first font digit sets the word size. A non-digit yields 0.
          item.setWordSize(CharArrayUtils.parseInt(String.valueOf(font[0]), 0));
          // Info type 1 marks a bitmap item and 0 a text item.
          item.setInfoType(1);
          item.setBold(bold);
          items.add(item);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        if (!TextUtils.isEmpty(node.getPrefix())) {
          nAlign = LEFT;
          item = new PrintItem();
          item.setInfo(node.getPrefix());
          nFontIdx = 0;
          item.setWordSize(CharArrayUtils.parseInt(String.valueOf(font[nFontIdx]), 0));
          item.setAlign(nAlign);  //对齐
          item.setInfoType(0);
          item.setUnderlined(underline);
          item.setBold(bold);
          bold = false;
          items.add(item);
        }
        if (!TextUtils.isEmpty(node.getValue())) {
          nAlign = CENTER;
          item = new PrintItem();
          item.setInfo(node.getValue());
          nFontIdx = 1;
          item.setWordSize(CharArrayUtils.parseInt(String.valueOf(font[nFontIdx]), 0));
          item.setAlign(nAlign);  //对齐
          item.setInfoType(0);
          item.setUnderlined(underline);
          item.setBold(bold);
          bold = false;
          items.add(item);
        }
        if (!TextUtils.isEmpty(node.getSuffix())) {
          nAlign = RIGHT;
          item = new PrintItem();
          item.setInfo(node.getSuffix());
          nFontIdx = 2;
          item.setWordSize(CharArrayUtils.parseInt(String.valueOf(font[nFontIdx]), 0));
          item.setAlign(nAlign);  //对齐
          item.setInfoType(0);
          item.setUnderlined(underline);
          item.setBold(bold);
          items.add(item);
        }
      }
    }
    return items;
  }

  private static final int LEFT = 1;
  private static final int CENTER = 2;
  private static final int RIGHT = 3;

//解析打印格式
  /**
   * 将一行信息按分隔符格式拆成多段，并构新的语法树表达
   *
   * @param markupLine  - markup text to parse
   * @param lineSpacing - line spacing set on each node
   * @param bitWidth    - bitmap mode for text before a bitmap marker, 0 to disable
   * @param indent      - indent set on bitmap mode nodes
   * @return List of syntax nodes
   */
  public static List<FormatSpec> parseMarkup(char[] markupLine, int lineSpacing, int bitWidth, int indent) {
    // Chars in 0x2ef..0x2ff are markers that steer fields and fonts. All other chars are text. A
    // node never spans input lines.
    List<FormatSpec> root = new ArrayList<FormatSpec>();
    FormatSpec node = null;

    boolean bold = false;
    // Holds the font digits per field. It is shared across lines and reset only when a new node is
    // opened.
    char[] word = new char[]{'1', '1', '1'};

    // Splits on LF, CRLF or CR. Empty lines yield no node.
    String[] lines = String.valueOf(markupLine).split("\n|\r\n|\r");
    StringBuilder tmp = new StringBuilder();
    for (String line : lines) {

      if (line.length() > 0) {
        char[] markup = line.toCharArray();

        tmp.delete(0, tmp.length());
        int nLen = markup.length;
        int nFieldIndex = LEFT;
        int nFont = 1;
        int nCnt = 0;

        for (int i = 0; i < nLen; i++) {
          char ch = markup[i];

          // Every marker opens a node if none is open. Codes in this range without a case are
          // dropped.
          if (ch >= PrintConstants.CMD_CODE_BOLD && ch <= PrintConstants.CMD_CODE_LINE_END) {
            if (node == null) {
              node = new FormatSpec();
              node.setLineSpacing(lineSpacing);//行高
              word[0] = '1';
              word[1] = '1';
              word[2] = '1';
            }
            switch (ch) {
              // Bold affects only the very next font marker. Every other marker clears it.
              case PrintConstants.CMD_CODE_BOLD: // 后续字体使用粗体
                nFont = 0;
                bold = true;
                break;
              case PrintConstants.CMD_CODE_FONT_1:
              case PrintConstants.CMD_CODE_FONT_2:
              case PrintConstants.CMD_CODE_FONT_3:
              case PrintConstants.CMD_CODE_FONT_4:
              case PrintConstants.CMD_CODE_FONT_5: // 字体类型 1~5
                // Gives fonts 1..5. After a bold marker, 2..5 become 6..9: bold then font 2 gives
                // 6, while font 1 stays 1.
                nFont = ch - PrintConstants.CMD_CODE_BOLD;
                if (bold) {
                  switch (nFont) {
                    case 2:
                      nFont = 6;
                      break;
                    case 3:
                      nFont = 7;
                      break;
                    case 4:
                      nFont = 8;
                      break;
                    case 5:
                      nFont = 9;
                      break;
                    default:
                      break;
                  }
                }
                bold = false;
                break;
              case PrintConstants.CMD_CODE_UNDERLINE: // 下划线
                nCnt = 1;
                bold = false;
                break;
              case PrintConstants.CMD_CODE_CENTER: // 居中对齐
                bold = false;
                // A center marker after the right field closes the current node as a finished
                // line. The text that follows starts a new node.
                if (nFieldIndex == RIGHT) {
                  if (tmp.length() > 0) {
                    assign(node, tmp.toString(), nFieldIndex);
                    setChar(word, nFieldIndex, nFont);//字体类型
                    node.setFont(String.valueOf(word));
                    node.setCount(nCnt);
                    root.add(node);
                    tmp.delete(0, tmp.length());
                    node = null;
                    nFont = 1;
                  }
                } else if (nFieldIndex < CENTER && tmp.length() > 0
                    && (i + 1 >= nLen || markup[i + 1] != PrintConstants.CMD_CODE_BITMAP)) {
                  // When a bitmap marker follows, pending text stays in tmp, so the bitmap marker picks it
                  // up under the new field index.
                  assign(node, tmp.toString(), nFieldIndex);
                  setChar(word, nFieldIndex, nFont);//字体类型
                  tmp.delete(0, tmp.length());
                }
                nFieldIndex = CENTER;
                break;
              case PrintConstants.CMD_CODE_RIGHT: // 右对齐
                bold = false;
                if (nFieldIndex < RIGHT && tmp.length() > 0
                    && (i + 1 >= nLen || markup[i + 1] != PrintConstants.CMD_CODE_BITMAP)) {
                  assign(node, tmp.toString(), nFieldIndex);
                  setChar(word, nFieldIndex, nFont);//字体类型
                  tmp.delete(0, tmp.length());
                }
                nFieldIndex = RIGHT;
                break;
              case PrintConstants.CMD_CODE_BITMAP: // bitmap mode
                bold = false;
                // Without pending text, or with bitWidth 0, the marker is ignored and the text
                // stays pending.
                if (tmp.length() > 0 && bitWidth > 0) {
                  assign(node, tmp.toString(), nFieldIndex);
                  setChar(word, LEFT, 1);//字体类型
                  // buildLineItems reads the mode as the render width and the indent as the
                  // minimum height.
                  node.setMode(bitWidth);
                  node.setIndent(indent);
                  tmp.delete(0, tmp.length());
                  node.setCount(nCnt);
                  root.add(node);
                  node = null;
                  nFieldIndex = LEFT;
                  nFont = 1;
                }
                break;
              case PrintConstants.CMD_CODE_LINE_END: // 后半部分,生成一行数据。
                // Text before the line end always gets font 3, or 7 after a bold marker, whatever
                // font marker came earlier. With nothing pending, the node stays open and font 3
                // carries on.
                nFont = 3;
                if (bold) nFont = 7;//如果有粗体标记,则字体为粗体
                bold = false;
                if (tmp.length() > 0) {
                  assign(node, tmp.toString(), nFieldIndex);
                  setChar(word, nFieldIndex, nFont);//字体类型
                  tmp.delete(0, tmp.length());
                  node.setFont(String.valueOf(word));
                  node.setCount(nCnt);
                  root.add(node);
                  node = null;
                  nFieldIndex = LEFT;
                  nFont = 1;
                }
                break;
              default:
                break;
            }
          } else {
            // A NUL ends this line's text. Later chars, markers included, are skipped.
            if (ch == 0)
              break;
            tmp.append(ch);
          }
        }

        // Trailing text after the last marker lands in the current field.
        if (tmp.length() > 0) {
          if (node == null) {
            node = new FormatSpec();
            node.setLineSpacing(lineSpacing);
            word[0] = '1';
            word[1] = '1';
            word[2] = '1';
          }
          assign(node, tmp.toString(), nFieldIndex);
          setChar(word, nFieldIndex, nFont);//字体类型
          tmp.delete(0, tmp.length());
        }

        // The open node is always flushed at line end, so underline never carries to the next
        // line.
        if (node != null) {
          node.setFont(String.valueOf(word));
          node.setCount(nCnt);
          root.add(node);
          node = null;
        }
      }
    }

    return root;
  }

  private static void assign(FormatSpec node, String value, int fieldIndex) {
    if (value == null)
      return;
    if (node == null)
      return;

    // Field indexes other than CENTER and RIGHT fill the prefix.
    switch (fieldIndex) {
      case CENTER:
        node.setValue(value);
        break;
      case RIGHT:
        node.setSuffix(value);
        break;
      default:
        node.setPrefix(value);
        break;
    }
  }

  private static void setChar(char[] range, int fieldIndex, int value) {
    if (range == null) return;

    switch (fieldIndex) {
      case 2:
        range[1] = toChar(value);
        break;
      case 3:
        range[2] = toChar(value);
        break;
      default:
        range[0] = toChar(value);
        break;
    }
  }

  private static char toChar(int value) {
    char ret;
    // Font codes 0..9 become a single digit. Codes 10 and above become '0'.
    if (value < 10)
      ret = (char) (value + '0');
    else
      ret = '0';

    return ret;
  }
}
