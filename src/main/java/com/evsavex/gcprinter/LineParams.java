package com.evsavex.gcprinter;

/**
 * Only spacing can change after construction. The first constructor sets x and the second sets
 * spacing; the other stays 0.
 */
public class LineParams
{
	private int height = 0;
	private float widthScale = 0.0F;
	private int style = 1;
	private int line = 0;
	private float spacing = 0.0F;
	private float x = 0.0F;

	public LineParams(float x, int height, float widthScale, int style, int line)
	{
		this.height = height;
		this.widthScale = widthScale;
		this.style = style;
		this.line = line;
		this.x = x;
	}

	public LineParams(int height, float widthScale, float spacing, int style, int line)
	{
		this.height = height;
		this.widthScale = widthScale;
		this.style = style;
		this.line = line;
		this.spacing = spacing;
	}

	public float getX()
	{
		return x;
	}

	public float getSpacing()
	{
		return spacing;
	}

	public int getHeight()
	{
		return height;
	}

	public float getWidthScale()
	{
		return widthScale;
	}

	public int getStyle()
	{
		return style;
	}

	public int getLine()
	{
		return line;
	}

	public void setSpacing(float spacing)
	{
		this.spacing = spacing;
	}
}
