package com.norronia.ui.util;

import com.norronia.core.model.graphics.Font;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * 이 클래스는 그래픽 관련 유틸리티 메소드 모음이다.
 * 
 */
public final class GraphicsUtils
{
	/**
	 * 기본 DPI(Dot Per Inch), 표준 디스플레이에 사용한다.
	 */
	private static final Point DEFAULT_DPI = new Point(96, 96);

	/**
	 * 지정된 수평 디스플레이 픽셀 값보다 포인트 값을 얻는다. 
	 * 따라서 화면 또는 인쇄에 지정된 포인트 값을 사용할 수 있다.
	 * 
	 * @param pixels 수평 픽셀 값
	 * @return 수평 포인트 값
	 * @see com.norronia.core.model.graphics.Font#getSize()
	 */
	public static float convertHorizontalPixelsToPoints(int pixels)
	{
		// Uses the fixed 96 DPI, so 96 px always gives 72 pt whatever the screen.
		return convertHorizontalPixelsToPoints(pixels, getDPI().x);
	}
	
	/**
	 * 지정된 수평 포인트 값보다 디스플레이 픽셀 값을 얻는다. 
	 * 따라서 화면 또는 인쇄에 지정된 픽셀 값을 사용할 수 있다.
	 * 
	 * @param points 수평 포인트 값
	 * @return 수평 픽셀 값
	 * @see com.norronia.core.model.graphics.Font#getSize()
	 */
	public static int convertHorizontalPointsToPixels(float points)
	{
		return convertHorizontalPointsToPixels(points, getDPI().x);
	}
	
	/**
	 * 지정된 수직 디스플레이 픽셀 값보다 포인트 값을 얻는다. 
	 * 따라서 화면 또는 인쇄에 지정된 포인트 값을 사용할 수 있다.
	 * 
	 * @param pixels 수직 픽셀 값
	 * @return 수직 포인트 값
	 * @see com.norronia.core.model.graphics.Font#getSize()
	 */
	public static float convertVerticalPixelsToPoints(int pixels)
	{
		return convertVerticalPixelsToPoints(pixels, getDPI().y);
	}
	
	/**
	 * 지정된 수직 포인트 값보다 디스플레이 픽셀 값을 얻는다. 
	 * 따라서 화면 또는 인쇄에 지정된 픽셀 값을 사용할 수 있다.
	 * 
	 * @param points 수직 포인트 값
	 * @return 수직 픽셀 값
	 * @see com.norronia.core.model.graphics.Font#getSize()
	 */
	public static int convertVerticalPointsToPixels(float points)
	{
		return convertHorizontalPointsToPixels(points, getDPI().y);
	}
	
	/**
	 * 지정된 폰트를 해당 시스템이 소유하고 있는지 여부를 확인한다.
	 * 
	 * @param font 확인할 폰트
	 * @return <tt>true</tt>를 반환하면 해당 시스템이 지정된 폰트를 소유하고 있는 것을 의미한다. 반대면 <tt>false</tt>를 반환한다.
	 */
	public static boolean exists(Font font)
	{
		// Only the family is checked; size and style play no part. A null or empty font list gives
		// false.
		return !ArrayUtils.isEmpty(DisplayUtils.getFontList(font.getFamily(), true));
	}

	/**
	 * {@link com.norronia.core.model.graphics.Color} 객체를 SWT {@link org.eclipse.swt.graphics.Color} 객체로 변환한다.
	 * <p>
	 * 반환된 색상은 새로운 색상 객체이기 때문에 사용한 후에 사용자가 반드시 해제해야 한다.
	 * </p>
	 *
	 * @param color 변환할 색상
	 * @return SWT 색상 객체
	 * @throws IllegalArgumentException 'color' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static org.eclipse.swt.graphics.Color toColor(com.norronia.core.model.graphics.Color color)
	{
		Assert.isLegal(color != null, "The argument \"color\" cannot be null"); //$NON-NLS-1$
		// The null device lets SWT resolve the current display. The caller owns the returned Color
		// and must dispose it.
		return new org.eclipse.swt.graphics.Color(null, color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * {@link org.eclipse.swt.graphics.Color} 객체를 {@link com.norronia.core.model.graphics.Color} 객체로 변환한다.
	 *
	 * @param color 변환할 색상
	 * @return 모델 색상 객체
	 * @throws IllegalArgumentException 'color' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static com.norronia.core.model.graphics.Color toColor(org.eclipse.swt.graphics.Color color)
	{
		Assert.isLegal(color != null, "The argument \"color\" cannot be null"); //$NON-NLS-1$
		// The model color holds no system resource, so nothing needs disposing.
		return new com.norronia.core.model.graphics.Color(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * {@link org.eclipse.swt.graphics.RGB} 객체를 {@link com.norronia.core.model.graphics.Color} 객체로 변환한다.
	 *
	 * @param rgb 변환할 색상
	 * @return 모델 색상 객체
	 * @throws IllegalArgumentException 'rgb' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static com.norronia.core.model.graphics.Color toColor(RGB rgb)
	{
		Assert.isLegal(rgb != null, "The argument \"rgb\" cannot be null"); //$NON-NLS-1$
		return new com.norronia.core.model.graphics.Color(rgb.red, rgb.green, rgb.blue);
	}

	/**
	 * {@link com.norronia.core.model.graphics.Dimension} 객체를 draw2d {@link org.eclipse.draw2d.geometry.Dimension} 객체로 변환한다.
	 * 
	 * @param dimension 변환할 크기
	 * @return draw2d 크기 객체
	 * @throws IllegalArgumentException 'dimension' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static Dimension toDimension(com.norronia.core.model.graphics.Dimension dimension)
	{
		Assert.isLegal(dimension != null, "The argument \"dimension\" cannot be null"); //$NON-NLS-1$
		// The model getters return floats, so this reaches the points-to-pixels overload; int
		// arguments would pick the overload that converts the other way.
		return toDimension(dimension.getWidth(), dimension.getHeight());
	}
	
	/**
	 * 지정된 실수 단위 값을 draw2d 크기 값으로 변환한다.
	 * <p>
	 * 폭과 높이 값은 픽셀 단위로 변환된다.
	 * </p>
	 * 
	 * @param width 수평 크기
	 * @param height 수직 크기
	 * @return draw2d 크기 객체
	 */
	public static Dimension toDimension(float width, float height)
	{
		final Point ppi = getDPI();
		return new Dimension(
			convertHorizontalPointsToPixels(width, ppi.x), convertVerticalPointsToPixels(height, ppi.y));
	}

	/**
	 * 지정된 픽셀 단위 값을 모델 크기 값으로 변환한다.
	 * <p>
	 * 폭과 높이 값은 포인트 단위로 변환된다.
	 * </p>
	 * 
	 * @param width 수평 크기
	 * @param height 수직 크기
	 * @return 모델 크기 객체
	 */
	public static com.norronia.core.model.graphics.Dimension toDimension(int width, int height)
	{
		final Point ppi = getDPI();
		return new com.norronia.core.model.graphics.Dimension(
			convertHorizontalPixelsToPoints(width, ppi.x), convertVerticalPixelsToPoints(height, ppi.y));
	}
	
	/**
	 * draw2d {@link org.eclipse.draw2d.geometry.Dimension} 객체를 {@link com.norronia.core.model.graphics.Dimension} 객체로 변환한다.
	 * 
	 * @param dimension 변환할 크기
	 * @return 모델 크기 객체
	 * @throws IllegalArgumentException 'dimension' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static com.norronia.core.model.graphics.Dimension toDimension(Dimension dimension)
	{
		Assert.isLegal(dimension != null, "The argument \"dimension\" cannot be null"); //$NON-NLS-1$
		// The draw2d fields are ints, so this reaches the pixels-to-points overload that returns a
		// model Dimension.
		return toDimension(dimension.width, dimension.height);
	}

	/**
	 * {@link com.norronia.core.model.graphics.Font} 객체를 {@link org.eclipse.swt.graphics.Font} 객체로 변환한다.
	 *
	 * @param font 변환할 폰트
	 * @return SWT 폰트 객체
	 * @throws IllegalArgumentException 'font' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static org.eclipse.swt.graphics.Font toFont(com.norronia.core.model.graphics.Font font)
	{
		// The caller owns the returned Font and must dispose it. A null font is rejected inside
		// toFontData.
		return new org.eclipse.swt.graphics.Font(null, toFontData(font));
	}

	/**
	 * {@link org.eclipse.swt.graphics.FontData} 객체를 {@link com.norronia.core.model.graphics.Font} 객체로 변환한다.
	 *
	 * @param fontData 변환할 폰트 데이터
	 * @return 모델 폰트 객체
	 * @throws IllegalArgumentException 'fontData' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static com.norronia.core.model.graphics.Font toFont(FontData fontData)
	{
		Assert.isLegal(fontData != null, "The argument \"fontData\" cannot be null"); //$NON-NLS-1$

		// FontData height is in points at the display's DPI, while the model size is in points at
		// the fixed DPI. So the height goes to display pixels and back to points at 96 DPI. At 120
		// DPI, 10 pt gives round(16.67) = 17 px, then 17 * 72 / 96 = 12.75 pt.
		final Point displayDPI = DisplayUtils.getDisplay().getDPI();
		final Point dpi = getDPI();
		final float size = GraphicsUtils.convertVerticalPixelsToPoints(
			GraphicsUtils.convertVerticalPointsToPixels(fontData.getHeight(), //
				displayDPI.y), dpi.y);
		// The model style keeps bit 1 for bold and bit 2 for italic; any other SWT style bits are
		// dropped.
		int style = 0;
		if ((fontData.getStyle() & SWT.BOLD) != 0) {
			style |= 1;
		}
		if ((fontData.getStyle() & SWT.ITALIC) != 0) {
			style |= 2;
		}
		return new com.norronia.core.model.graphics.Font(fontData.getName(), size, style);
	}

	/**
	 * {@link com.norronia.core.model.graphics.Font} 객체를 {@link org.eclipse.swt.graphics.FontData} 객체로 변환한다.
	 *
	 * @param font 변환할 폰트
	 * @return SWT 폰트 데이터 객체
	 * @throws IllegalArgumentException 'font' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static FontData toFontData(com.norronia.core.model.graphics.Font font)
	{
		Assert.isLegal(font != null, "The argument \"font\" cannot be null"); //$NON-NLS-1$

		final Point dpi = getDPI();
		final Point displayDPI = DisplayUtils.getDisplay().getDPI();
		// This is the reverse of toFont(FontData). At 120 DPI, 12.75 pt gives 17 px, then 17 * 72
		// / 120 = 10.2, and the int FontData height rounds it to 10.
		final int height = Math.round(GraphicsUtils.convertVerticalPixelsToPoints(
			GraphicsUtils.convertVerticalPointsToPixels(font.getSize(), dpi.y), //
			displayDPI.y));
		int style = SWT.NORMAL;
		if (font.isBold()) {
			style |= SWT.BOLD;
		}
		if (font.isItalic()) {
			style |= SWT.ITALIC;
		}
		return new FontData(font.getFamily(), height, style);
	}
	
	/**
	 * 지정된 실수 단위 값을 draw2d 여백 값으로 변환한다.
	 * <p>
	 * 여백 값은 픽셀 단위로 변환된다.
	 * </p>
	 * 
	 * @param left 왼쪽 여백
	 * @param top 윗쪽 여백
	 * @param right 오른쪽 여백
	 * @param bottom 아래쪽 여백
	 * @return draw2d 여백 객체
	 */
	public static Insets toInsets(float left, float top, float right, float bottom)
	{
		final Point dpi = getDPI();
		// The draw2d Insets constructor takes top, left, bottom, right, not the left, top, right,
		// bottom order of this method's parameters.
		return new Insets(convertVerticalPointsToPixels(top, dpi.y), //
			convertHorizontalPointsToPixels(left, dpi.x), //
			convertVerticalPointsToPixels(bottom, dpi.y), //
			convertHorizontalPointsToPixels(right, dpi.x));
	}

	/**
	 * {@link com.norronia.core.model.graphics.Insets} 객체를 draw2d {@link org.eclipse.draw2d.geometry.Insets} 객체로 변환한다.
	 * 
	 * @param insets 변환할 여백
	 * @return draw2d 여백 객체
	 * @throws IllegalArgumentException 'insets' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static Insets toInsets(com.norronia.core.model.graphics.Insets insets)
	{
		Assert.isLegal(insets != null, "The argument \"insets\" cannot be null"); //$NON-NLS-1$
		// The model getters return floats, which selects the overload that returns draw2d Insets
		// in pixels.
		return toInsets(insets.getLeft(), insets.getTop(), insets.getRight(), insets.getBottom());
	}
	
	/**
	 * 지정된 픽셀 단위 값을 모델 여백 값으로 변환한다.
	 * <p>
	 * 여백 값은 포인트 단위로 변환된다.
	 * </p>
	 * 
	 * @param left 왼쪽 여백
	 * @param top 윗쪽 여백
	 * @param right 오른쪽 여백
	 * @param bottom 아래쪽 여백
	 * @return 모델 여백 객체
	 */
	public static com.norronia.core.model.graphics.Insets toInsets(int left, int top, int right, int bottom)
	{
		final Point dpi = getDPI();
		return new com.norronia.core.model.graphics.Insets(//
			convertHorizontalPixelsToPoints(left, dpi.x), //
			convertVerticalPixelsToPoints(top, dpi.y), //
			convertHorizontalPixelsToPoints(right, dpi.x), //
			convertVerticalPixelsToPoints(bottom, dpi.y));
	}
	
	/**
	 * draw2d {@link org.eclipse.draw2d.geometry.Insets} 객체를 {@link com.norronia.core.model.graphics.Insets} 객체로 변환한다.
	 * 
	 * @param insets 변환할 여백
	 * @return 모델 여백 객체
	 * @throws IllegalArgumentException 'insets' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static com.norronia.core.model.graphics.Insets toInsets(Insets insets)
	{
		Assert.isLegal(insets != null, "The argument \"insets\" cannot be null"); //$NON-NLS-1$
		return toInsets(insets.left, insets.top, insets.right, insets.bottom);
	}
	
	/**
	 * 지정된 실수 단위 값을 draw2d 좌표 값으로 변환한다.
	 * <p>
	 * x 좌표와 y 좌표는 픽셀 단위로 변환된다.
	 * </p>
	 * 
	 * @param x x 좌표
	 * @param y y 좌표
	 * @return draw2d 좌표 객체
	 */
	public static org.eclipse.draw2d.geometry.Point toPoint(float x, float y)
	{
		final Point dpi = getDPI();
		return new org.eclipse.draw2d.geometry.Point(//
			convertHorizontalPointsToPixels(x, dpi.x), //
			convertVerticalPointsToPixels(y, dpi.y));
	}

	/**
	 * 지정된 픽셀 단위 값을 모델 좌표 값으로 변환한다.
	 * <p>
	 * x 좌표와 y 좌표는 포인트 단위로 변환된다.
	 * </p>
	 * 
	 * @param x x 좌표
	 * @param y y 좌표
	 * @return 모델 좌표 객체
	 */
	public static com.norronia.core.model.graphics.Point toPoint(int x, int y)
	{
		final Point dpi = getDPI();
		return new com.norronia.core.model.graphics.Point(//
			convertHorizontalPixelsToPoints(x, dpi.x), //
			convertVerticalPixelsToPoints(y, dpi.y));
	}

	/**
	 * draw2d {@link org.eclipse.draw2d.geometry.Point} 객체를 {@link com.norronia.core.model.graphics.Point} 객체로 변환한다.
	 * 
	 * @param point 변환할 좌표
	 * @return 모델 좌표 객체
	 * @throws IllegalArgumentException 'point' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static com.norronia.core.model.graphics.Point toPoint(org.eclipse.draw2d.geometry.Point point)
	{
		Assert.isLegal(point != null, "The argument \"point\" cannot be null"); //$NON-NLS-1$
		// Int fields select the overload that returns a model Point in points.
		return toPoint(point.x, point.y);
	}

	/**
	 * {@link com.norronia.core.model.graphics.Point} 객체를 draw2d {@link org.eclipse.draw2d.geometry.Point} 객체로 변환한다.
	 * 
	 * @param point 변환할 좌표
	 * @return draw2d 좌표 객체
	 * @throws IllegalArgumentException 'point' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static org.eclipse.draw2d.geometry.Point toPoint(com.norronia.core.model.graphics.Point point)
	{
		Assert.isLegal(point != null, "The argument \"point\" cannot be null"); //$NON-NLS-1$
		// Float getters select the overload that returns a draw2d Point in pixels.
		return toPoint(point.getX(), point.getY());
	}

	/**
	 * 지정된 실수 단위 값을 draw2d 사각형 값으로 변환한다.
	 * <p>
	 * x 좌표, y 좌표, 폭 그리고 높이 값은 픽셀 단위로 변환된다.
	 * </p>
	 * 
	 * @param x 사각형 x 위치
	 * @param y 사각형 y 위치
	 * @param width 사각형 폭
	 * @param height 사각형 높이
	 * @return draw2d 사각형 객체
	 */
	public static Rectangle toRectangle(float x, float y, float width, float height)
	{
		final Point dpi = getDPI();
		return new Rectangle(//
			convertHorizontalPointsToPixels(x, dpi.x),
			convertVerticalPointsToPixels(y, dpi.y),
			convertHorizontalPointsToPixels(width, dpi.y),
			convertHorizontalPointsToPixels(height, dpi.y));
	}
	
	/**
	 * 지정된 픽셀 단위 값을 모델 사각형 값으로 변환한다.
	 * <p>
	 * x 좌표, y 좌표, 폭 그리고 높이 값은 포인트 단위로 변환된다.
	 * </p>
	 * 
	 * @param x 사각형 x 위치
	 * @param y 사각형 y 위치
	 * @param width 사각형 폭
	 * @param height 사각형 높이
	 * @return 모델 사각형 객체
	 */
	public static com.norronia.core.model.graphics.Rectangle toRectangle(int x, int y, int width, int height)
	{
		final Point dpi = getDPI();
		return new com.norronia.core.model.graphics.Rectangle(
			convertHorizontalPixelsToPoints(x, dpi.x), //
			convertVerticalPixelsToPoints(y, dpi.y),
			convertHorizontalPixelsToPoints(width, dpi.x),
			convertVerticalPixelsToPoints(height, dpi.y));
	}
	
	/**
	 * 지정된 draw2d 좌표 값과 크기 값을 모델 사각형 값으로 변환한다.
	 * 
	 * @param location 좌표
	 * @param size 크기
	 * @return 모델 사각형 객체
	 * @throws IllegalArgumentException 'location' 또는 'size' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static com.norronia.core.model.graphics.Rectangle toRectangle(org.eclipse.draw2d.geometry.Point location,
		Dimension size)
	{
		Assert.isLegal(location != null, "The argument \"location\" cannot be null"); //$NON-NLS-1$
		Assert.isLegal(size != null, "The argument \"size\" cannot be null"); //$NON-NLS-1$
		// Int fields select the overload that returns a model Rectangle in points.
		return toRectangle(location.x, location.y, size.width, size.height);
	}
	
	/**
	 * draw2d {@link org.eclipse.draw2d.geometry.Rectangle} 객체를 {@link com.norronia.core.model.graphics.Rectangle} 객체로 변환한다.
	 * 
	 * @param rect 변환할 사각형
	 * @return 모델 사각형 객체
	 * @throws IllegalArgumentException 'rect' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static com.norronia.core.model.graphics.Rectangle toRectangle(Rectangle rect)
	{
		Assert.isLegal(rect != null, "The argument \"rect\" cannot be null"); //$NON-NLS-1$
		return toRectangle(rect.x, rect.y, rect.width, rect.height);
	}
	
	/**
	 * 지정된 모델 좌표 값과 크기 값을 draw2d 사각형 값으로 변환한다.
	 * 
	 * @param location 좌표
	 * @param size 크기
	 * @return draw2d 사각형 객체
	 * @throws IllegalArgumentException 'location' 또는 'size' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static Rectangle toRectangle(com.norronia.core.model.graphics.Point location,
		com.norronia.core.model.graphics.Dimension size)
	{
		Assert.isLegal(location != null, "The argument \"location\" cannot be null"); //$NON-NLS-1$
		Assert.isLegal(size != null, "The argument \"size\" cannot be null"); //$NON-NLS-1$
		// Float getters select the overload that returns a draw2d Rectangle in pixels.
		return toRectangle(location.getX(), location.getY(), size.getWidth(), size.getHeight());
	}
	
	/**
	 * {@link com.norronia.core.model.graphics.Rectangle} 객체를 draw2d {@link org.eclipse.draw2d.geometry.Rectangle} 객체로 변환한다.
	 * 
	 * @param rect 변환할 사각형
	 * @return draw2d 사각형 객체
	 * @throws IllegalArgumentException 'rect' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static Rectangle toRectangle(com.norronia.core.model.graphics.Rectangle rect)
	{
		Assert.isLegal(rect != null, "The argument \"rect\" cannot be null"); //$NON-NLS-1$
		return toRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}
	
	/**
	 * {@link com.norronia.core.model.graphics.Color} 객체를 {@link org.eclipse.swt.graphics.RGB} 객체로 변환한다.
	 * 
	 * @param color 변환할 색상
	 * @return RGB 색상 객체
	 * @throws IllegalArgumentException 'color' 인수가 <tt>null</tt>이면 예외가 발생된다.
	 */
	public static RGB toRGB(com.norronia.core.model.graphics.Color color)
	{
		Assert.isLegal(color != null, "The argument \"color\" cannot be null"); //$NON-NLS-1$
		return new RGB(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * 지정된 수평 디스플레이 픽셀 값보다 포인트 값을 얻는다. 따라서 화면 또는 인쇄에 지정된 포인트 값을 사용할 수 있다.
	 * 
	 * @param pixels 수평 픽셀 값
	 * @param ppi 수평 DPI 값
	 * @return 수평 포인트 값
	 * @see com.norronia.core.model.graphics.Font#getSize()
	 */
	private static float convertHorizontalPixelsToPoints(int pixels, int ppi)
	{
		// 72 points make an inch. At 96 DPI, 16 px gives 16 * 72 / 96 = 12.0 pt.
		return (pixels * 72f / ppi);
	}
	
	/**
	 * 지정된 수평 포인트 값보다 디스플레이 픽셀 값을 얻는다.
	 * 따라서 화면 또는 인쇄에 지정된 픽셀 값을 사용할 수 있다.
	 * 
	 * @param points 수평 포인트 값
	 * @param ppi 수평 DPI 값
	 * @return 수평 픽셀 값
	 * @see com.norronia.core.model.graphics.Font#getSize()
	 */
	private static int convertHorizontalPointsToPixels(float points, int ppi)
	{
		// The result is rounded to whole pixels, so a round trip can drift: 10 pt at 96 DPI gives
		// round(13.33) = 13 px, which converts back to 9.75 pt.
		return Math.round(points * ppi / 72f);
	}
	
	/**
	 * 지정된 수직 디스플레이 픽셀 값보다 포인트 값을 얻는다.
	 * 따라서 화면 또는 인쇄에 지정된 포인트 값을 사용할 수 있다.
	 * 
	 * @param pixels 수직 픽셀 값
	 * @param ppi 수직 DPI 값
	 * @return 수직 포인트 값
	 * @see com.norronia.core.model.graphics.Font#getSize()
	 */
	private static float convertVerticalPixelsToPoints(int pixels, int ppi)
	{
		return (pixels * 72f / ppi);
	}
	
	/**
	 * 지정된 수직 포인트 값보다 디스플레이 픽셀 값을 얻는다.
	 * 따라서 화면 또는 인쇄에 지정된 픽셀 값을 사용할 수 있다.
	 * 
	 * @param points 수직 포인트 값
	 * @param ppi 수직 DPI 값
	 * @return 수직 픽셀 값
	 * @see com.norronia.core.model.graphics.Font#getSize()
	 */
	private static int convertVerticalPointsToPixels(float points, int ppi)
	{
		return Math.round(points * ppi / 72f);
	}

	/**
	 * 변환에 사용할 기본 DPI(Dot Per Inch)인 {@link #DEFAULT_DPI}를 반환한다.
	 *
	 * @return DPI 값
	 */
	private static Point getDPI()
	{
		// Always the fixed 96 x 96, never the screen's own DPI, so model units convert the same on
		// every display; only toFont and toFontData read the real display DPI.
		return DEFAULT_DPI;
	}

	/**
	 * 이 클래스의 인스턴스화를 막는다.
	 */
	private GraphicsUtils()
	{
	}
}
