package com.zendezo.slideit.kbd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zendezo.slideit.kbd.area.AreaRect;
import com.zendezo.slideit.kbd.theme.Background;
import com.zendezo.slideit.kbd.theme.Theme;
import com.zendezo.slideit.kbd.theme.TopbarStyle;
import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.base64.ThemePaints;

import java.util.Arrays;

public final class SolutionPainter {
	private final String tag = "ViewSolution";
	
	private Theme theme = null;
	private SuggestionList suggestions = null;
    private Paint tintPaint = null;
	
	private KeyboardLayout layout = null;
	private AreaRect bounds = null;
	
	private float textSize;
	/**
	 * Y of the text baseline inside the line bitmaps, already offset by bounds.top; computed once
	 * in the constructor.
	 */
	private int textBaseline;
	private boolean rightToLeft = false;
	
	/**
	 * When set, the next drawSuggestions call draws nothing and only clears the flag.
	 */
	private boolean skipNextDraw = false;
	private boolean dirty = false;
	private boolean wasTouched = false;
	private boolean clipped = false;
	private boolean hasPendingScroll;
	private int drawnCount;
	/**
	 * When set, the next drawSuggestions call draws the highlight under the item at touchX and
	 * clears the flag.
	 */
	private boolean highlightPending;
	
	private int scrollX;
	private int pageOffset;
	private int padding = 0;
	private int selectedIndex;
	private int touchX;
	private int minTouchWidth;
	
	private Drawable separatorIcon = null;
	private Paint separatorPaint = null;
	private Drawable leftIcon;
	private Drawable rightIcon;
	private Drawable middleIcon;

	/**
	 * hasSeparatorIcon turns separators on at all; useSeparatorIcon chooses the drawable over the
	 * dashed paint.
	 */
	private boolean hasSeparatorIcon;
	/**
	 * Pixels at the end of each item cell reserved for the separator; they are counted inside
	 * every item width.
	 */
	private int separatorWidth;
	private boolean useSeparatorIcon;

	private int itemPadding;
	/**
	 * Per-suggestion width and running start offset, indexed by list position; ten slots, where
	 * zero width means not measured yet.
	 */
	private final int[] itemWidths = new int[10];
	private final int[] itemOffsets = new int[10];
	private int viewWidth = 480;
	private int totalWidth;
	/**
	 * Drawn width of each line bitmap; zero means that line has not been laid out.
	 */
	private final int[] lineWidths = new int[10];
	private Bitmap[] lineBitmaps;
	/**
	 * Set once unused bar width has been spread over the items; it turns off edge fading in
	 * drawSuggestions.
	 */
	private boolean spreadEvenly = false;
	private Rect srcRect = null;
	private Rect dstRect = null;
	private Rect edgeDstRect = null;
	private Rect edgeSrcRect = null;
    private Paint shadowPaint;
    private KeyboardArea touchArea;

    public SolutionPainter(Context context, KeyboardLayout keyboard, Theme theme, Paint paint) {
		this.layout = keyboard;
		this.theme = theme;
        this.tintPaint = paint;

		// Minimum item width so short words stay touchable; the fallback is 15% of keyboard width,
		// e.g. 72 px for 480.
		minTouchWidth = (int) context.getResources().getDimension(R.dimen.solution_min_touchable_width);

		if (minTouchWidth <= 0)
			minTouchWidth = (int) (keyboard.keyboardWidth * 0.15f);
		
		Resources res = context.getResources();
		// release() clears layout and theme, which is why they are assigned again below.
		release();

		this.layout = keyboard;
		this.theme = theme;
		this.lineBitmaps = new Bitmap[10];
		this.srcRect = new Rect();
		this.dstRect = new Rect();
		this.edgeDstRect = new Rect();
		this.edgeSrcRect = new Rect();
		this.touchArea = KeyboardArea.NON_AREA;
		
		this.rightToLeft = keyboard.isRtlLanguage();
		this.skipNextDraw = false;
		this.suggestions = null;
		this.hasPendingScroll = false;
		this.wasTouched = false;
		this.clipped = false;
		this.drawnCount = 0;
		this.highlightPending = false;
		
		this.bounds = keyboard.bannerKey;
		this.viewWidth = keyboard.keyboardWidth;
		
		int height = this.bounds.getHeight();
		
		this.textSize = keyboard.bannerHeight;

		Paint captionPaint = ThemePaints.getCaptionPaint(this.theme, textSize, SuggestionType.OFFLINE);
		Paint.FontMetrics fm = captionPaint.getFontMetrics();
		
		// Centers the text vertically: with bar height 40, ascent -20 and descent 5, the text
		// height is 25, drawY is 7.5 and the baseline lands 27 px below bounds.top.
		float textY = Math.abs(fm.ascent);
		float textH = textY + fm.descent;
		
		float drawY = (height - textH) / 2f;
		
		this.textBaseline = (int) (drawY + textY) + bounds.top;
	    this.itemPadding = keyboard.padX;
	    
	    // The fallback is 3% of keyboard width, e.g. 14 px (14.4 truncated) for 480.
	    if (this.itemPadding <= 0)
	    	this.itemPadding = (int) (keyboard.keyboardWidth * 0.03f);
	    
		this.hasSeparatorIcon = false;
		
		TopbarStyle paints = (theme != null) ? theme.getPaints() : null;
		
		if (paints != null) {
			this.hasSeparatorIcon = paints.enableSeparatorChoice;
			
			if (this.hasSeparatorIcon && !TextUtils.isEmpty(paints.separatorDrawable)) {
				this.separatorIcon = this.theme.loadDrawableFile(
						res, paints.separatorDrawable, false);
			}
		}

		// Dashed line fallback when separator icons are off or failed to load; a 1 px stroke
		// rounds to a width of 2.
		if (!this.hasSeparatorIcon || this.separatorIcon == null) {
			this.useSeparatorIcon = false;
			this.separatorPaint = ThemePaints.getDashedPaint(this.theme);
			
			if (this.separatorPaint != null) {
				float width = this.separatorPaint.getStrokeWidth();
				
				this.separatorWidth = Math.round(0.5f + width);
			}
		} else {
			this.separatorWidth = this.separatorIcon.getIntrinsicWidth();
			
			// The icon width is capped so it stays two pixels inside the item padding.
			if (this.separatorWidth > this.itemPadding - 2)
				this.separatorWidth = this.itemPadding - 2;
			
			this.useSeparatorIcon = true;
		}

	    this.shadowPaint = new Paint();

		// Alpha 75 on transparent black draws bitmaps at about 29% opacity; drawSuggestions uses
		// this to fade the bar edges.
		this.shadowPaint.setColor(Color.TRANSPARENT);
		this.shadowPaint.setAlpha(75);
	}

    /**
     * Returns a canvas over a line's bitmap, creating it on first use at viewWidth by rowHeight
     * and clearing it to transparent so a redraw replaces the old content.
     */
    private Canvas createLineCanvas(int line) {
		Bitmap bitmap = lineBitmaps[line];
		
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(this.viewWidth, this.layout.rowHeight, Bitmap.Config.ARGB_8888);
			lineBitmaps[line] = bitmap;
		}

		bitmap.eraseColor(Color.TRANSPARENT);
		
		return new Canvas(bitmap);
	}

    private void layoutItems(Resources res, int line, int padding) {
		while ((this.layout != null) &&
		       (this.suggestions != null) && 
               ((this.suggestions == null) || (!this.suggestions.isEmpty()))) {
			
			AreaRect bounds = this.bounds;
			SuggestionList suggestions = this.suggestions;

			int size = suggestions.size();
			int selectedIndex = suggestions.getSelectedIndex();
			float textSize = this.textSize;
			int itemPadding = this.itemPadding;
			int boundsTop = bounds.top;
			int boundsBottom = bounds.bottom;
			int boundsWidth = bounds.getWidth();
			int viewWidth = this.viewWidth;
			int separatorWidth = this.separatorWidth;
			boolean rtl = this.rightToLeft;
			
			int lineNo = 0;
			int lineWidth = 0;
			int offsetX = rtl ? viewWidth : 0;
			int offsetView = 0;
			int baseline = this.textBaseline;
			
			Canvas lineCanvas = null;
			Paint selPaint;
			
			if (line == 0)
				this.totalWidth = 0;
			
			if (line == 0) {
				lineCanvas = createLineCanvas(lineNo);
			}
			
			for (int offset = 0; offset < size; offset++) {
				Suggestion suggestion = suggestions.getSuggestion(offset);
				
				if (suggestion == null)
					continue;
				
				String text = suggestion.word;
				SuggestionType type = suggestion.type;
				
				if (TextUtils.isEmpty(text))
					continue;
				
				// Partial words get two dots on their trailing side, which is the left side in
				// right-to-left text.
				if (type == SuggestionType.PARTIAL) {
					if (rtl)
						text = ".." + text;
					else
						text = text + "..";
				}
				
				int itemWidth;
				
				// Widths are measured with the OFFLINE caption paint whatever the item's style,
				// and are remeasured whenever this pass paints. Example: text 50 px, itemPadding
				// 14, separator 2 and padding 0 give 80, which is above a minTouchWidth of 72.
				if ((lineCanvas != null) || itemWidths[offset] <= 0) {
					float width;
					Paint captionPaint;
					
					captionPaint = ThemePaints.getCaptionPaint(
							this.theme, textSize, SuggestionType.OFFLINE);
					
					width = captionPaint.measureText(text);
					
					itemWidth = Math.max(minTouchWidth + padding, 
							(int) width + (itemPadding * 2) + separatorWidth + padding);
					
					itemWidths[offset] = itemWidth;
				} else {
					itemWidth = itemWidths[offset];
				}
				
				if (selectedIndex == offset) {
					selPaint = ThemePaints.getCaptionPaint(this.theme, 
							textSize, SuggestionType.SELECTED_STYLE);
				} else {
					selPaint = ThemePaints.getCaptionPaint(this.theme, 
							textSize, suggestion.type);
				}
				
				// Offsets keep growing across line breaks, so they are positions in the whole
				// scrollable strip.
				itemOffsets[offset] = offsetView;
				
				// An item that would overflow starts the next line; that line gets a bitmap only
				// if it is the requested one, otherwise the remaining items are only measured.
				if ((lineWidth + itemWidth) > viewWidth) {
					if (lineCanvas != null)
						lineWidths[lineNo] = lineWidth;
					
					lineNo++;
					offsetX = rtl ? viewWidth : 0;
					lineCanvas = (line == lineNo) ? createLineCanvas(lineNo) : null;
					lineWidth = 0;
				}
				
				if (lineCanvas != null) {
					int posY = baseline;
					
					// The highlight goes under the selected word, so it is drawn before the text.
					if (selectedIndex == offset) {
						int cellLeft = offsetX;
						int cellRight = offsetX + itemWidth - separatorWidth;
						
						if (rtl) {
							cellLeft = offsetX - (itemWidth - separatorWidth);
							cellRight = offsetX;
						}
						
						this.drawItemBackground(lineCanvas, res, cellLeft, cellRight);
					}
					
					// The text x is the middle of the cell minus its separator strip; in
					// right-to-left, cells grow leftward from offsetX.
					if (rtl) {
						lineCanvas.drawText(text, offsetX - (
								(itemWidth - separatorWidth) / 2), posY, selPaint);
					} else {
						lineCanvas.drawText(text, offsetX + ((itemWidth - separatorWidth) / 2), posY, selPaint);
					}
					
					// Draw separator if needed
					
					if (hasSeparatorIcon && (offset != size - 1)) {
						if (this.useSeparatorIcon) {
							if (separatorIcon == null) {
								TopbarStyle paints = this.theme.getPaints();
								
								if (paints != null) {
									separatorIcon = this.theme.loadDrawableFile(
											res, paints.separatorDrawable, false);
								}
							}
							
							if (separatorIcon != null) {
								// The icon fills the last separatorWidth pixels of the cell, or
								// its left end in right-to-left.
								int left = offsetX + itemWidth - separatorWidth;
								int right = left + separatorWidth;
								
								if (rtl) {
									left = offsetX - itemWidth;
									right = left + separatorWidth;
								}

								separatorIcon.setBounds(left, boundsTop, right, boundsBottom);
								separatorIcon.draw(lineCanvas);
							}
						} else if (separatorPaint != null) {
							// A dashed separator is a vertical line through the middle of the
							// separator strip.
							int centerX = offsetX + itemWidth - (separatorWidth / 2);
							
							if (rtl) {
								centerX = offsetX - itemWidth + (separatorWidth / 2);
							}
							
							lineCanvas.drawLine(centerX, boundsTop, centerX, boundsBottom, separatorPaint);
						}
					}
				}
				
				if (rtl)
					offsetX -= itemWidth;
				else
					offsetX += itemWidth;
				
				lineWidth += itemWidth;
				offsetView += itemWidth;
				
				if (line == 0)
					totalWidth += itemWidth;
				
				// With spread padding, the last item's line is widened to the full bar width.
				if ((line == 0) && (padding > 0)) {
					if ((offset == size - 1) && (totalWidth < boundsWidth)) {
						lineWidth = boundsWidth;
					}
				}
				
				if (lineCanvas != null)
					lineWidths[lineNo] = lineWidth;
			}
			
			if (line != 0) return;
			if (padding > 0) return;
			if ((totalWidth + itemPadding) >= boundsWidth) return;
			
			// Spread the unused width over the items and lay out again
			int space = boundsWidth - (totalWidth + itemPadding);
			
			// size counts every list entry, including skipped null or empty ones.
			padding = space / size;
			
			if (padding <= 0) return;
			
			spreadEvenly = true;
			
			// A single item only sets spreadEvenly and gets no second pass.
			if (size <= 1) return;
			
			line = 0;
		}
	}

    /**
     * Draws the selection highlight from cellLeft to cellRight over the bar height. With a theme
     * center piece it is a left cap, a stretched center and a right cap; otherwise it is a solid
     * rectangle in the theme's highlight color.
     */
    private void drawItemBackground(Canvas canvas, Resources res, int cellLeft, int cellRight) {
		boolean hasDrawable = false;
		
		TopbarStyle paints = (this.theme != null) ? this.theme.getPaints() : null;
		
		// Without paint settings there is no highlight to draw.
		if (paints == null) return;
		
		Background background = paints.highlightBackground;
		
		if (background != null) {
			Drawable rightPiece, leftPiece, center;
			
			// Each piece is loaded from the theme once and kept in its field until release.
			if ((this.leftIcon == null) && !TextUtils.isEmpty(background.leftDrawable)) {
				this.leftIcon = this.theme.loadDrawableFile(
						res, background.leftDrawable, false);
			}

			if ((this.rightIcon == null) && !TextUtils.isEmpty(background.rightDrawable)) {
				this.rightIcon = this.theme.loadDrawableFile(
						res, background.rightDrawable, false);
			}
			
			if ((this.middleIcon == null) && !TextUtils.isEmpty(background.centerDrawable)) {
				this.middleIcon = this.theme.loadDrawableFile(
						res, background.centerDrawable, false);
			}
			
			rightPiece = this.rightIcon;
			leftPiece = this.leftIcon;
			center = this.middleIcon;
			
			int top = bounds.top;
			
			int width = cellRight - cellLeft;
			int height = bounds.bottom - bounds.top;
			int margin = 2;
			// Each cap may take at most half the cell minus two pixels; an 80 px cell allows 38.
			int maxEdgeWidth = (width / 2) - margin;
			
			Paint paint = this.tintPaint;
			
			hasDrawable = (center != null);
			
			if (hasDrawable) {
				int leftWidth;
				int pieceLeft, pieceRight;
				
				int cellStart = cellLeft;
				int cellEnd = cellLeft + width;
				int bottom = top + height;
				
				leftWidth = 0;
				
				if (leftPiece != null) {
					leftWidth = AreaRect.fitSize(leftPiece, height, maxEdgeWidth); 
					
					// A cap that does not fit is dropped, and the center takes its space.
					if (leftWidth <= 0 || leftWidth >= width)
						leftWidth = 0;
					else {
						pieceRight = cellStart + leftWidth;
						
						leftPiece.setBounds(cellStart, top, pieceRight, bottom);
						AreaRect.applyPaint(leftPiece, paint);
						leftPiece.draw(canvas);
					}
				}
				
				int rightWidth = 0;
				
				if (rightPiece != null) {
					rightWidth = AreaRect.fitSize(rightPiece, height, maxEdgeWidth);
					
					if (rightWidth <= 0 || rightWidth >= width)
						rightWidth = 0;
					else {
						pieceLeft = cellEnd - rightWidth;
						
						rightPiece.setBounds(pieceLeft, top, cellEnd, bottom);
						AreaRect.applyPaint(rightPiece, paint);
						rightPiece.draw(canvas);
					}
				}
				
				// The center stretches over whatever width the caps leave.
				pieceLeft = cellStart + leftWidth;
				pieceRight = cellEnd - rightWidth;
				
				center.setBounds(pieceLeft, top, pieceRight, bottom);
				AreaRect.applyPaint(center, paint);
				center.draw(canvas);
			}
		}
		
		if (!hasDrawable) {
			Paint fillPaint = ThemePaints.getSolidPaint(paints.highlightColor);
			
			canvas.drawRect(cellLeft, bounds.top, cellRight, bounds.bottom, fillPaint);
		}
	}

    /**
     * Maps a screen x to the index of the item under it, or -1. x is shifted by scrollX into strip
     * coordinates and, in right-to-left, measured from the keyboard's right edge. The first slot
     * whose inclusive range holds it wins, so a point on a shared edge goes to the earlier item.
     * Any exception also yields -1.
     */
    private int indexAt(int x) {
		try {
			int leftEdge = bounds.left;
			int adjX = scrollX + x;
			
			if (rightToLeft) {
				int width = layout.keyboardWidth;
				
				leftEdge = width - bounds.right;
				adjX = width - x + scrollX;
			}
			
			for (int index = 0; index < itemWidths.length; index++) {
				int start = leftEdge + itemOffsets[index];
				int end = start + itemWidths[index];
				
				if ((adjX >= start) && (adjX <= end))
					return index;
			}
		} catch (Exception e) {}
		
		return -1;
	}
    
    /**
     * Recycles the line bitmaps and theme drawables. Afterwards drawSuggestions returns early,
     * because theme and layout are null.
     */
    public final void release() {
		// Exceptions are swallowed, so a partial release still returns normally.
		try {
			if (lineBitmaps != null) {
				for (int i = 0; i < lineBitmaps.length; i++) {
					Bitmap bitmap = lineBitmaps[i];
					
					if (bitmap != null) {
						bitmap.recycle();
						lineBitmaps[i] = null;
					}
				}
			}
			
			lineBitmaps = null;
			this.theme = null;
			this.layout = null;

			this.shadowPaint = null;
			
			ThemePaints.recycleDrawable(separatorIcon);
			ThemePaints.recycleDrawable(leftIcon);
			ThemePaints.recycleDrawable(rightIcon);
			ThemePaints.recycleDrawable(middleIcon);
			
			separatorPaint = null;
			leftIcon = null;
			rightIcon = null;
			middleIcon = null;
		} catch (Exception e) {}
	}
    
    public final void setSuggestions(Resources res, SuggestionList suggestions) {
		this.suggestions = suggestions;
		this.selectedIndex = -1;
		this.scrollX = 0;
		this.highlightPending = false;
		this.hasPendingScroll = false;
		this.wasTouched = false;
		this.clipped = false;
		this.pageOffset = 0;
		this.drawnCount = 0;
		this.totalWidth = 0;
		this.spreadEvenly = false;
		
		Arrays.fill(itemWidths, 0);
		Arrays.fill(itemOffsets, 0);
		Arrays.fill(lineWidths, 0);
		
		this.layoutItems(res, 0, 0);
	}
    
    /**
     * Copies line bitmaps into the bar from scrollX onward until the bar width is filled, then
     * draws any pending highlight.
     */
    protected final void drawSuggestions(Canvas canvas, Resources res) {
		if (this.theme == null)
			return;
		
		if (this.layout == null)
			return;
		
		if (skipNextDraw) {
			skipNextDraw = false;
			return;
		}
		
		AreaRect bounds = this.bounds;
		Rect srcRect = this.srcRect;
		Rect dstRect = this.dstRect;
		
		if ((this.suggestions == null) || (bounds == null))
			return;
		
		if ((this.suggestions != null) && (this.suggestions.isEmpty()))
			return;
		
		int remaining = bounds.getWidth();
		int rowHeight = this.layout.rowHeight;
		boolean rtl = this.rightToLeft;
		int viewWidth = this.viewWidth;
		int itemPadding = this.itemPadding;
		int index = 0;
		int lineCount = lineWidths.length;
		// size is the width of the faded trailing edge, 1.5 times itemPadding, and right is where
		// that fade begins (mirrored in right-to-left).
		int size = (int) (1.5f * this.itemPadding);
		int left = bounds.left;
		int right = bounds.right - size;
		int extra = 0;
		boolean useOverflow = false;
		
		if (rtl) {
			left = bounds.right;
			right = bounds.left + size;
		}
		
		// There is no trailing fade when the view already reaches the end of the content. Example:
		// totalWidth 600, scrollX 0, bar 480 and itemPadding 14 give 508, which is not above 600,
		// so the fade is drawn.
		if (this.scrollX + remaining + (this.itemPadding * 2) > this.totalWidth) {
			useOverflow = true;
		}
		
		// Find the line and the offset inside it where the scrolled view starts
		int i;
		
		for (i = 0; true; i++) {
			if (i >= lineCount) {
				i = 0;
				extra = 0;
				break;
			}
			
			// A line that has not been laid out yet is painted on demand.
			if (lineWidths[i] <= 0) {
				this.layoutItems(res, i, 0);
			}
			
			int lineLimit = lineWidths[i];
			
			if (index + lineLimit >= this.scrollX) {
				extra = this.scrollX - index;
				break;
			}

			index += lineLimit;
		}
		
		while (true) {
			if (remaining <= 0) {
				break;
			}
			
			if (lineWidths[i] <= 0) {
				this.layoutItems(res, i, 0);
			}
			
			int drawWidth = lineWidths[i];
			Bitmap bitmap = lineBitmaps[i];
			
			// A line without a bitmap marks the end of the content.
			if (bitmap == null)
				break;
			
			drawWidth -= extra;
			
			if (drawWidth > remaining) {
				drawWidth = remaining;
			}

			// Right-to-left content was painted from the right end of the bitmap, so the source is
			// counted back from viewWidth and the destination grows leftward from bounds.right.
			if (rtl) {
				dstRect.set(left - drawWidth, 0, left, rowHeight);
				srcRect.set(viewWidth - extra - drawWidth, 0, 
						viewWidth - extra, rowHeight);
			} else {
				dstRect.set(left, 0, left + drawWidth, rowHeight);
				srcRect.set(extra, 0, extra + drawWidth, rowHeight);
			}
			
			// When scrolled, the leading itemPadding pixels are drawn faded and the rest of the
			// slice is drawn normally; the local itemPadding shrinks, so this fade budget carries
			// over into the next slice.
			if ((!spreadEvenly) && (this.scrollX > 0) && (itemPadding > 0)) {
				int startDst = dstRect.right;
				int startSrc = srcRect.right;
				
				if (rtl) {
					startDst = dstRect.left;
					startSrc = srcRect.left;
				}

				int shadowWidth = itemPadding;
				
				if (shadowWidth >= drawWidth) {
					shadowWidth = drawWidth;
				}
				
				if (rtl) {
					dstRect.left = dstRect.right - shadowWidth;
					srcRect.left = srcRect.right - shadowWidth;
				} else {
					dstRect.right = dstRect.left + shadowWidth;
					srcRect.right = srcRect.left + shadowWidth;
				}
				
				canvas.drawBitmap(bitmap, srcRect, dstRect, this.shadowPaint);
				
				itemPadding -= shadowWidth;
				
				if (rtl) {
					dstRect.left = startDst;
					srcRect.left = startSrc;
					dstRect.right -= shadowWidth;
					srcRect.right -= shadowWidth;
				} else {
					dstRect.right = startDst;
					srcRect.right = startSrc;
					dstRect.left += shadowWidth;
					srcRect.left += shadowWidth;
				}
			}
			
			if (dstRect.width() > 0) {
				boolean hasOverflow = false;
				
				// The trailing fade takes the last size pixels of the slice, or the whole slice
				// when it starts inside the fade zone. That part goes into the edge rects and is
				// drawn faded, and size shrinks so the fade can continue into a following slice.
				if (!spreadEvenly && !useOverflow) {
					if (rtl) {
						if ((dstRect.left < right) && (size > 0)) {
							hasOverflow = true;
							
							int overflow = size;
							
							if (dstRect.right < right) {
								overflow = dstRect.right - dstRect.left;
							}
							
							edgeDstRect.set(dstRect.left, dstRect.top, 
									dstRect.left + overflow, dstRect.bottom);
							edgeSrcRect.set(srcRect.left, srcRect.top, 
									srcRect.left + overflow, srcRect.bottom);

							size -= overflow;
							dstRect.left += overflow;
							srcRect.left += overflow;
						}
					} else if ((dstRect.right > right) && (size > 0)) {
						hasOverflow = true;
						
						int overflow = size;
						
						if (dstRect.left > right) {
							overflow = dstRect.right - dstRect.left;
						}

						edgeDstRect.set(dstRect.right - overflow, dstRect.top, 
								dstRect.right, dstRect.bottom);
						edgeSrcRect.set(srcRect.right - overflow, srcRect.top, 
								srcRect.right, srcRect.bottom);
						
						size -= overflow;
						dstRect.right -= overflow;
						srcRect.right -= overflow;
					}
				}
				
				if (dstRect.width() > 0) {
					canvas.drawBitmap(bitmap, srcRect, dstRect, null);
				}
				
				if (hasOverflow) {
					canvas.drawBitmap(bitmap, edgeSrcRect, edgeDstRect, shadowPaint);
				}
			}
			
			// remaining drops by the full slice width, including any faded part.
			remaining -= drawWidth;
			
			if (rtl) {
				left -= drawWidth;
			} else {
				left += drawWidth;
			}

			extra = 0;
			i++;
		}
		
		// The highlight goes on the final canvas after the bitmaps, at the item under touchX.
		if (!highlightPending) return;
		
		highlightPending = false;
		
		int itemIndex = indexAt(this.touchX);
		
		if ((itemIndex < 0) || (this.bounds == null) || (this.theme == null))
			return;
		
		if ((itemOffsets[itemIndex] < 0) || (itemWidths[itemIndex] <= 0))
			return;
		
		int barLeft = this.bounds.left;
		
		if (this.rightToLeft)
			barLeft = this.layout.keyboardWidth - this.bounds.right;
		
		// Converts the strip offset to screen x by subtracting scrollX and adding the bar's left
		// edge; right-to-left mirrors it against the keyboard width.
		int itemLeft = itemOffsets[itemIndex] - this.scrollX;
		
		if (this.rightToLeft) {
			itemLeft = this.layout.keyboardWidth - itemLeft - barLeft -
				 itemWidths[itemIndex] + this.separatorWidth;
		} else {
			itemLeft += barLeft;
		}
		
		int itemRight = itemLeft + itemWidths[itemIndex] - this.separatorWidth;

		// Clamped to the bar, so an item that is partly scrolled out highlights only its visible
		// part.
		this.drawItemBackground(canvas, res, Math.max(itemLeft, this.bounds.left), 
				Math.min(itemRight, this.bounds.right));
	}

}
