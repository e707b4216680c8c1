/*
 * Holds the layout values of one line: height, last line width, style, line count, and either an x
 * position or a text width, read back through getters.
 */
package com.evsavex.gcprinter;

/**
 * Only textWidth can change after construction. The first constructor sets x and the second sets
 * textWidth; the other stays 0.
 */
public class LineParams
{
	private int height = 0;
	private float lastLineWidth = 0.0F;
	private int style = 1;
	private int lineCount = 0;
	private float textWidth = 0.0F;
	private float x = 0.0F;

	/**
	 * The overload is chosen by the types of the first two arguments: (float, int, ...) picks this
	 * x constructor and (int, float, ...) picks the textWidth one. Two int arguments in front
	 * match both, so the call does not compile.
	 */
	public LineParams(float x, int height, float lastLineWidth, int style, int lineCount)
	{
		this.height = height;
		this.lastLineWidth = lastLineWidth;
		this.style = style;
		this.lineCount = lineCount;
		this.x = x;
	}

	public LineParams(int height, float lastLineWidth, float textWidth, int style, int lineCount)
	{
		this.height = height;
		this.lastLineWidth = lastLineWidth;
		this.style = style;
		this.lineCount = lineCount;
		this.textWidth = textWidth;
	}

	public float getX()
	{
		return x;
	}

	public float getTextWidth()
	{
		return textWidth;
	}

	public int getHeight()
	{
		return height;
	}

	public float getLastLineWidth()
	{
		return lastLineWidth;
	}

	public int getStyle()
	{
		return style;
	}

	public int getLineCount()
	{
		return lineCount;
	}

	/**
	 * An instance built with x starts with textWidth 0, and this is how it gets a width later.
	 */
	public void setTextWidth(float textWidth)
	{
		this.textWidth = textWidth;
	}
}
