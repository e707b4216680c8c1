/*
 * Plain data node for one print block. It holds string content, title, image path, font family,
 * alignment and URL, integer spacing and type, and an optional list of child blocks that can nest
 * into a tree.
 */
package com.evsavex.gcprinter;

import java.util.ArrayList;
import java.util.List;

public class PrintBlock {

    private String content;
    private String title;
    private String imagePath;
    private String fontFamily;
    private String alignment;

    private int spacing;
    private int type;

    private String url;

    private List<PrintBlock> elements;

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<PrintBlock> getElements() {
        // Never returns null. With no list set, each call builds a new empty list, so adding to
        // that list stores nothing in the block; setElements is the only way to attach children.
        return this.elements == null ? new ArrayList<PrintBlock>() : this.elements;
    }

    public void setElements(List<PrintBlock> elements) {
        this.elements = elements;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
