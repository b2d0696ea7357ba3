/*
 * Canvas widget that previews an image. Each repaint draws a checkerboard and then, depending on
 * the load state, either a status message or the image, scaled to fit and centred, with labels for
 * its size and MIME type. setImageUrl creates a new image element, increments a serial and
 * attaches script handlers. These call handleImgEvent, which ignores events carrying an old
 * serial, records success or failure, repaints and fires a ValueChangeEvent telling whether the
 * image loaded. The canvas drawing buffer follows the widget's layout size in onLoad and onResize.
 */
package org.evdevia.gwt.extras.preview;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.canvas.dom.client.Context2d.TextAlign;
import com.google.gwt.canvas.dom.client.Context2d.TextBaseline;
import com.google.gwt.canvas.dom.client.TextMetrics;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.ImageElement;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.RequiresResize;

import org.evdevia.gwt.extras.i18n.ExtrasMessages;
import org.evdevia.gwt.tinylog.logging.JsLog;
import org.evdevia.gwt.tinylog.logging.LogEngine;

/**
 * This custom widget presents a corresponding image element, which can be
 * changed via the an image URL property. Remember this is using
 * {@code canvas}.
 */
public class ImagePreview extends Composite implements RequiresResize,
		HasValueChangeHandlers<Boolean> {
	private static final JsLog log = LogEngine.getLog("ImagePreview");

	private final Canvas imageCanvas;

	private ImageElement image;
	private String url;
	private String mimeType;
	/**
	 * Incremented for each load started. Each image's handlers carry the serial that was current
	 * when they were attached, so events from an earlier image can be told apart.
	 */
	private int serial;

	private static final int STATE_UNINITIALIZED = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_LOADED = 2;
	private static final int STATE_LOAD_ERROR = 3;

	private int loadState = STATE_UNINITIALIZED;

	public ImagePreview() {
		imageCanvas = Canvas.createIfSupported();
		initWidget(imageCanvas);
	}

	@Override
	protected void onLoad() {
		// Sets the drawing buffer to the widget's current layout size, so that one canvas unit
		// equals one pixel instead of being stretched by CSS sizing.
		imageCanvas.setCoordinateSpaceWidth(getOffsetWidth());
		imageCanvas.setCoordinateSpaceHeight(getOffsetHeight());
	}

	private void paintBackground(final Context2d ctx) {
		// Draws 10-unit squares; column i starts with parity i and each row adds one. So the
		// square at (column, row) is dark when column+row is even: (0,0) is dark, (1,0) light,
		// (1,1) dark.
		int i = 0;
		for (double x = 0; x < imageCanvas.getCoordinateSpaceWidth(); x += 10, i++) {
			int j = i;
			for (double y = 0; y < imageCanvas.getCoordinateSpaceHeight(); y += 10, j++) {
				ctx.setFillStyle((j & 0x01) == 0 ? "#777777" : "#AAAAAA");
				ctx.fillRect(x, y, 10, 10);
			}
		}
	}

	private void printCvsMsg(final Context2d ctx, final String msg,
			final TextAlign align, final double x, final double y) {
		ctx.setTextAlign(align);
		ctx.setTextBaseline(TextBaseline.MIDDLE);
		// Left alignment is used for values in a regular font; other alignments, RIGHT here, are
		// used for labels in bold.
		if (align == TextAlign.LEFT)
			ctx.setFont("12px arial,sans-serif");
		else
			ctx.setFont("bold 12px arial,sans-serif");
		final TextMetrics m = ctx.measureText(msg);
		ctx.setFillStyle("rgba(255,255,255,0.5)");
		// Draws a half-transparent white box behind the text, 20 units high, centred on y and
		// padded 3 units on each side. With right alignment the text ends at x, so the box starts
		// at x - 3 - width.
		if (align == TextAlign.LEFT)
			ctx.fillRect(x - 3, y - 10, m.getWidth() + 6, 20);
		else
			ctx.fillRect(x - 3 - m.getWidth(), y - 10, m.getWidth() + 6, 20);
		ctx.setFillStyle("#000000");
		ctx.fillText(msg, x, y);
	}

	private void printCvsData(final Context2d ctx, final double w, final double h) {
		// Labels end 3 units left of centre and values start 3 units right of it, on rows at h+15
		// and h+35. redrawCanvas passes ch-50 as h, so the rows fall 35 and 15 units above the
		// bottom, over the image.
		printCvsMsg(ctx, ExtrasMessages.INSTANCE.dimensions(), TextAlign.RIGHT,
				w * 0.5 - 3, h + 15);
		printCvsMsg(ctx, image.getWidth() + "\u00d7" + image.getHeight(),
				TextAlign.LEFT, w * 0.5 + 3, h + 15);

		printCvsMsg(ctx, "MIME-Type", TextAlign.RIGHT, w * 0.5 - 3, h + 35);
		printCvsMsg(ctx, mimeType, TextAlign.LEFT, w * 0.5 + 3, h + 35);
	}

	/**
	 * This repaints our preview canvas.
	 */
	protected void redrawCanvas() {
		final double cw = imageCanvas.getCoordinateSpaceWidth();
		final double ch = imageCanvas.getCoordinateSpaceHeight();
		final double aspectRatio = cw / ch;
		final Context2d ctx = imageCanvas.getContext2d();
		// save and restore keep the fonts, fills and alignments set during this paint from leaking
		// into the next one.
		ctx.save();
		try {
			ctx.clearRect(0, 0, cw, ch);

			paintBackground(ctx);

			// Reached after a null MIME type, or before any URL is set.
			if (loadState == STATE_UNINITIALIZED) {
				printCvsMsg(ctx, ExtrasMessages.INSTANCE.invalidUrl(url),
						TextAlign.LEFT, 10, 0.5 * ch);
			} else if (loadState == STATE_LOADING) {
				// While loading, the image is stretched over the whole canvas, ignoring its aspect
				// ratio.
				ctx.drawImage(image, 0, 0, cw, ch);
				printCvsMsg(ctx, ExtrasMessages.INSTANCE.loadingImg(url),
						TextAlign.LEFT, 10, 0.5 * ch);
			}

			else if (loadState == STATE_LOADED
					&& image.getPropertyBoolean("complete")) {
				if (log.isDebugEnabled())
					log.debug("Image URL [" + url
							+ "] completely loaded, width,height=[" + image.getWidth()
							+ "," + image.getHeight() + "].");

				final double imgRatio = (double) image.getWidth() / image.getHeight();

				double w, h;
				// The image is only scaled down, never up. Example: a 400x200 canvas (ratio 2) and
				// a 300x300 image (ratio 1) take this branch; since 300 > 200, h=200 and w=200,
				// giving dx=100 and dy=0.
				if (aspectRatio > imgRatio) {
					// free space left/rite
					if (image.getHeight() > ch) {
						h = ch;
						w = h * imgRatio;
					} else {
						w = image.getWidth();
						h = image.getHeight();
					}
				} else {
					// free space above/below
					if (image.getWidth() > cw) {
						w = cw;
						h = w / imgRatio;
					} else {
						w = image.getWidth();
						h = image.getHeight();
					}
				}
				final double dx = 0.5 * (cw - w);
				final double dy = 0.5 * (ch - h);
				if (log.isDebugEnabled())
					log.debug("aspecRatio,imgRatio,dx,dy,w,h=[" + aspectRatio + ","
							+ imgRatio + "," + dx + "," + dy + "," + w + "," + h + "].");

				ctx.drawImage(image, dx, dy, w, h);
				printCvsData(ctx, cw, ch - 50);
			} else {
				if (log.isDebugEnabled())
					log.debug("Image URL [" + url
							+ "] not completely loaded, w,h=[" + cw + "," + ch + "].");

				printCvsMsg(ctx, ExtrasMessages.INSTANCE.failedToLoad(url),
						TextAlign.LEFT, 10, 0.5 * ch);
			}
		} finally {
			ctx.restore();
		}
	}

	// this is triggered from JSNI
	@SuppressWarnings("unused")
	protected void handleImgEvent(final String type, final String url,
			final int requestSerial) {
		// Events that arrive after a null MIME type cleared the image are ignored.
		if (image == null)
			return;
		if (log.isDebugEnabled())
			log.debug("Retrieved event [" + type + "] from  image URL [" + url
					+ "] with serial [" + requestSerial + "].");

		// A later setImageUrl has started a newer load; for example, load events with serial 3
		// that arrive after serial became 4 are dropped.
		if (serial != requestSerial) {
			log.warn("Retrieved event from outdated image URL [" + url
					+ "] with serial [" + requestSerial + "], current serial is ["
					+ serial + "].");
			return;
		}

		// Any type other than "load", meaning error or abort, counts as a failure, so handlers
		// receive false for it.
		final boolean loaded = "load".equals(type);
		loadState = loaded ? STATE_LOADED : STATE_LOAD_ERROR;
		redrawCanvas();
		ValueChangeEvent.fire(this, loaded);
	}

	/**
	 * The closures capture the url and serial passed in, so each callback reports the values of
	 * its own request rather than the widget's current fields.
	 */
	private final static native void attachImageHandlers(
			final ImageElement img, final ImagePreview pw, final String url,
			final int serial)
	/*-{
		img.onerror = function(e) {
			pw.@org.evdevia.gwt.extras.preview.ImagePreview::handleImgEvent(Ljava/lang/String;Ljava/lang/String;I)(e.type, url, serial);
		}
		img.onabort = function(e) {
			pw.@org.evdevia.gwt.extras.preview.ImagePreview::handleImgEvent(Ljava/lang/String;Ljava/lang/String;I)(e.type, url, serial);
		}
		img.onload = function(e) {
			pw.@org.evdevia.gwt.extras.preview.ImagePreview::handleImgEvent(Ljava/lang/String;Ljava/lang/String;I)(e.type, url, serial);
		}
	}-*/;

	/**
	 * Set URL of the image for the preview. This will trigger the loading of the
	 * preview image. If the MIME-Type is {@code null} we will clear the preview
	 * image in the UI.
	 * 
	 * @param url
	 *          URL of the image.
	 * @param mimeType
	 *          MIME-Type.
	 */
	public void setImageUrl(final String url, final String mimeType) {
		this.url = url;
		this.mimeType = mimeType;
		if (log.isDebugEnabled())
			log.debug("Image URL changed to [" + this.url + "].");

		// The URL is still stored and appears in the invalid-URL message.
		if (this.mimeType == null) {
			this.image = null;
			this.loadState = STATE_UNINITIALIZED;
		} else {
			this.image = Document.get().createImageElement();
			this.loadState = STATE_LOADING;
			// Pre-increment means the first image gets serial 1. The handlers are attached before
			// setSrc, so no event from the new image can arrive without them.
			attachImageHandlers(image, this, this.url, ++this.serial);
			this.image.setSrc(this.url);
			this.image.setAlt(this.url);
		}
		// Repaints at once, showing the loading or invalid-URL message until handleImgEvent
		// repaints again.
		redrawCanvas();
	}

	/**
	 * @return Current image URL or {@code null}.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return Current image MIME-Type or {@code null}.
	 */
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public void onResize() {
		// Resetting the buffer size also clears the canvas, so a full repaint has to follow.
		onLoad();
		redrawCanvas();
	}

	@Override
	public HandlerRegistration addValueChangeHandler(
			final ValueChangeHandler<Boolean> handler) {
		// Registers on the widget's own handler registry, where handleImgEvent fires true after a
		// load and false after an error or abort.
		return this.addHandler(handler, ValueChangeEvent.getType());
	}
}
