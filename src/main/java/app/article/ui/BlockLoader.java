/*
 * Builds the list of page blocks shown for an article or a declaration and supplies the custom
 * views that draw them. loadBlocks first pushes a loading state into the ItemAdapter, then
 * enqueues the API call. That call's observer later calls buildArticleBlocks or
 * buildDeclarationBlocks with the outcome. Each build produces the full list plus three flags and
 * hands them to an updater that replaces the adapter content and picks one trailing marker. The
 * nested views measure and draw text, quotes, photos and a dot divider directly on a Canvas, and
 * the text and quote views ask the host for their paint.
 */
package app.article.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.fensanix.metbugat.ArticleViewer;
import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.ArticleWithBlocks;
import com.fensanix.metbugat.data.DeclarationWithBlocks;
import com.fensanix.metbugat.data.PageBlock;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.article.UserSession;
import app.diff.ItemAdapter;
import app.paging.LoadResult;
import app.remote.api.ApiHolder;
import app.remote.api.CallbackAdapter;
import app.theme.ThemeManager;
import app.ui.AppUtils;
import app.ui.DisplayUtils;
import app.ui.PaintUtils;
import app.ui.widget.CenteredImageSpan;
import app.ui.widget.EyeDrawable;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Used through the INSTANCE singleton; it keeps no fields, so each build depends only on its
 * arguments and on UserSession.activeTariff.
 */
public final class BlockLoader {

  public static final BlockLoader INSTANCE = new BlockLoader();

  /**
   * A fixed 30dp tall row with three centered dots; its width follows the parent's measure spec.
   */
  public static final class DividerView extends View {
    public DividerView(Context context) {
      super(context);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), DisplayUtils.intDpToPx(30));
    }

    @Override public void onDraw(Canvas canvas) {
      int dotsCount = 3;

      float dotRadius = DisplayUtils.intDpToPxFloat(2);
      float dotInterval = DisplayUtils.intDpToPxFloat(6);

      // With radius 2dp and gap 6dp the row is 3 * 4 + 2 * 6 = 24dp wide, so at density 1 in a
      // 360px view the dots start at 168 and have centers 170, 180 and 190.
      float totalDotsWidth = (dotRadius * 2) * dotsCount + dotInterval * (dotsCount - 1);
      float dotLeft = (getMeasuredWidth() / 2f) - (totalDotsWidth / 2f);
      float centerY = (getMeasuredHeight() / 2f);

      int dotColor = ThemeManager.getColor(R.id.theme_color_textDecent);

      for (int i = 0; i < dotsCount; i++) {
        float centerX = dotLeft + dotRadius;
        canvas.drawCircle(centerX, centerY, dotRadius, PaintUtils.getSolidPaint(dotColor));
        // Advances to the left edge of the next dot, past this dot's right half and the gap.
        dotLeft = centerX + dotRadius + dotInterval;
      }
    }
  }

  /**
   * Draws one PageBlock.Text as a StaticLayout inset by 18dp horizontally and 8dp vertically; the
   * layout is rebuilt on every measure and reused by onDraw and accessibility.
   */
  public static final class TextBlockView extends View {
    public final BlockHost host;

    public final int horizontalPadding;
    public final int verticalPadding;
    public StaticLayout layout;
    public PageBlock.Text text;

    public TextBlockView(Context context, BlockHost host) {
      super(context);
      this.host = host;
      horizontalPadding = DisplayUtils.intDpToPx(18);
      verticalPadding = DisplayUtils.intDpToPx(8);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
      // An unbound view (text null) measures 1px high.
      int totalHeight = 1;
      PageBlock.Text text = this.text;
      if (text != null) {
        int textWidth = maxWidth - horizontalPadding - horizontalPadding;
        // When the view is 36dp wide or less the padding leaves nothing, so a 10dp fallback keeps
        // the layout width positive.
        if (textWidth <= 0) {
          textWidth = DisplayUtils.intDpToPx(10);
        }
        // The host must be an ArticleViewer, or this cast throws; the host chooses the paint for
        // each block.
        TextPaint textPaint = ((ArticleViewer) host).getTextPaint(text);
        Layout.Alignment align;
        // Unknown align values fall back to ALIGN_NORMAL, the same as ALIGN_LEFT.
        switch (text.align) {
          case PageBlock.Text.ALIGN_LEFT: default:
            align = Layout.Alignment.ALIGN_NORMAL;
            break;
          case PageBlock.Text.ALIGN_RIGHT:
            align = Layout.Alignment.ALIGN_OPPOSITE;
            break;
          case PageBlock.Text.ALIGN_CENTER:
            align = Layout.Alignment.ALIGN_CENTER;
            break;
        }
        StaticLayout textLayout;
        // Both branches build the same layout: 4dp extra line spacing, multiplier 1 and no font
        // padding; the Builder API exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          textLayout = StaticLayout.Builder.obtain(text.text, 0, text.text.length(), textPaint, textWidth)
            .setAlignment(align)
            .setLineSpacing(DisplayUtils.intDpToPxFloat(4), 1f)
            .setIncludePad(false)
            .build();
        } else {
          textLayout = new StaticLayout(text.text, textPaint, textWidth, align, 1f, DisplayUtils.intDpToPxFloat(4), false);
        }
        layout = textLayout;
        // The final height is the text height plus 8dp above and below, matching the translate in
        // onDraw.
        totalHeight = layout.getHeight() + verticalPadding + verticalPadding;
      }
      setMeasuredDimension(maxWidth, totalHeight);
    }

    @Override public void onDraw(Canvas canvas) {
      if (text != null && layout != null) {
        canvas.save();
        canvas.translate(horizontalPadding, verticalPadding);
        layout.draw(canvas);
        canvas.restore();
      }
    }

    /**
     * Exposes the laid-out text to accessibility services, since a plain View has no text of its
     * own.
     */
    @Override public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
      super.onInitializeAccessibilityNodeInfo(info);
      info.setEnabled(true);
      if (layout != null) {
        info.setText(layout.getText());
      }
    }
  }

  /**
   * Works like TextBlockView, but indents the text by an extra 14dp and draws a 2dp vertical bar
   * at the left padding.
   */
  public static final class QuoteBlockView extends View {
    public final BlockHost host;

    public final int horizontalPadding;
    public final int verticalPadding;
    public final int textInset;
    public final int textVerticalPadding;

    public PageBlock.Quote quote;
    public Layout layout;

    public QuoteBlockView(Context context, BlockHost host) {
      super(context);
      this.host = host;
      horizontalPadding = DisplayUtils.intDpToPx(18);
      verticalPadding = DisplayUtils.intDpToPx(8);
      // Text starts 32dp from each side (18 + 14) and 10dp from the top and bottom (8 + 2).
      textInset = DisplayUtils.intDpToPx(14) + horizontalPadding;
      textVerticalPadding = DisplayUtils.intDpToPx(2) + verticalPadding;
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
      int totalHeight = 1;
      PageBlock.Quote quote = this.quote;
      if (quote != null) {
        // The inset is removed on both sides, so a 360dp-wide view lays out its text at 296dp.
        int textWidth = maxWidth - textInset - textInset;
        if (textWidth <= 0) {
          textWidth = DisplayUtils.intDpToPx(10);
        }
        TextPaint textPaint = ((ArticleViewer) host).getTextPaint(quote);
        Layout.Alignment align;
        switch (quote.align) {
          case PageBlock.Text.ALIGN_LEFT: default:
            align = Layout.Alignment.ALIGN_NORMAL;
            break;
          case PageBlock.Text.ALIGN_RIGHT:
            align = Layout.Alignment.ALIGN_OPPOSITE;
            break;
          case PageBlock.Text.ALIGN_CENTER:
            align = Layout.Alignment.ALIGN_CENTER;
            break;
        }
        Layout textLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          textLayout = StaticLayout.Builder.obtain(quote.text, 0, quote.text.length(), textPaint, textWidth)
            .setAlignment(align)
            .setLineSpacing(DisplayUtils.intDpToPxFloat(4), 1f)
            .setIncludePad(false)
            .build();
        } else {
          textLayout = new StaticLayout(quote.text, textPaint, textWidth, align, 1f, DisplayUtils.intDpToPxFloat(4), false);
        }
        layout = textLayout;
        totalHeight = layout.getHeight() + textVerticalPadding;
        if (quote.caption != null) {
          quote.caption.length();
        }
        // Adds the bottom 10dp, for a total of the layout height plus 20dp.
        totalHeight = totalHeight + textVerticalPadding;
      }
      setMeasuredDimension(maxWidth, totalHeight);
    }

    @Override public void onDraw(Canvas canvas) {
      PageBlock.Quote quote = this.quote;
      if (quote != null) {
        Layout layout = this.layout;
        if (layout != null) {
          canvas.save();
          // The text is offset by the inset so it clears the bar, which spans x from 18dp to 20dp.
          canvas.translate(textInset, textVerticalPadding);
          layout.draw(canvas);
          canvas.restore();
        }
        float lineWidth = DisplayUtils.intDpToPxFloat(2);
        // The bar runs from 8dp below the top to 8dp above the bottom of the measured height.
        canvas.drawRect(horizontalPadding, verticalPadding, lineWidth + horizontalPadding, getMeasuredHeight() - verticalPadding, PaintUtils.getSolidPaint(0xFF02C98D));
      }
    }

    @Override public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
      super.onInitializeAccessibilityNodeInfo(info);
      info.setEnabled(true);
      if (layout != null) {
        info.setText(layout.getText());
      }
    }
  }

  /**
   * Shows a PageBlock.Photo that Picasso loads into this view as its Target. The size comes from
   * the block's declared dimensions when both are set, otherwise from the loaded bitmap's height.
   * The photo fades in over 200ms unless it came from the memory cache.
   */
  public static final class PhotoBlockView extends View implements Target {
    public final int verticalPadding;
    public int offsetX;
    public PageBlock.Photo photo;
    public Bitmap bitmap;
    public int bitmapHeight;
    public boolean fadeIn;
    public long loadTime;
    public boolean measuring;
    public final float fadeDuration;

    public PhotoBlockView(Context context) {
      super(context);
      fadeDuration = 200;
      verticalPadding = DisplayUtils.intDpToPx(8);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // requestLayout is ignored while measuring. Picasso can deliver a cached bitmap
      // synchronously inside into(), and onBitmapLoaded may then request a layout in the middle of
      // this measure.
      measuring = true;
      int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
      int height = 1;
      PageBlock.Photo photo = this.photo;
      if (photo != null) {
        DisplayMetrics displayMetrics = AppUtils.getResources().getDisplayMetrics();
        // Caps the height at 90% of the longer screen side minus 56dp; on a 1080x2340 screen at
        // density 3 that is (2340 - 168) * 0.9 = 1954px.
        int maxHeight = (int) ((Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) - DisplayUtils.dpToPxFloat(56f)) * 0.9f);
        int targetWidth = width;
        int targetHeight = 0;
        offsetX = 0;
        if (photo.width != PageBlock.Photo.SIZE_UNSET && photo.height != PageBlock.Photo.SIZE_UNSET) {
          // Scales the declared size to the view width, so a 1000x500 photo in a 1080px view
          // becomes 540px tall.
          targetHeight = (int) (width / (float) photo.width * photo.height);
          if (targetHeight > maxHeight) {
            targetHeight = maxHeight;
            // When the photo is too tall, the width shrinks to keep the aspect ratio and the image
            // is centered; a 1000x3000 photo capped at 1954 gets width 651 and offsetX (1080 -
            // 651) / 2 = 214.
            targetWidth = (int) (maxHeight / (float) photo.height * photo.width);
            offsetX = (width - targetWidth) / 2;
          }
          Picasso.get()
            .load(photo.url)
            .resize(targetWidth, targetHeight)
            .into(this);
        } else {
          Log.w("NewsReader", String.format("PageBlock.Photo has no size"));

          // Without a declared size, a request is made only until a bitmap arrives; resizing with
          // height 0 lets Picasso keep the aspect ratio at the view width.
          if (bitmap == null) {
            Picasso.get()
              .load(photo.url)
              .resize(targetWidth, 0)
              .into(this);
          }
          // bitmapHeight is 0 before the first load, so the view is only its 16dp of padding until
          // onBitmapLoaded triggers a new measure.
          targetHeight = bitmapHeight;
        }
        height = targetHeight + verticalPadding + verticalPadding;
      }
      setMeasuredDimension(width, height);
      measuring = false;
    }

    @Override public void requestLayout() {
      if (measuring) {
        return;
      }
      super.requestLayout();
    }

    @Override public void onDraw(Canvas canvas) {
      PageBlock.Photo photo = this.photo;
      if (photo != null) {
        // A grey placeholder fills the image area while there is no usable bitmap, and also behind
        // a fading one.
        if ((bitmap == null || bitmap.isRecycled()) || fadeIn) {
          Rect rect = PaintUtils.tmpRect;
          rect.set(offsetX, verticalPadding, getWidth() - offsetX, getHeight() - verticalPadding);
          canvas.drawRect(rect, PaintUtils.getSolidPaint(0x40A0A0A0));
        }
        Bitmap bitmap = this.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
          // Shared bitmap paint is created lazily.
          if (PaintUtils.overlayPaint == null) {
            PaintUtils.overlayPaint = new Paint(7);
          }
          // The paint is shared across views, so any alpha change is undone after drawing.
          Paint bitmapPaint = PaintUtils.overlayPaint;
          boolean changeAlpha = false;
          if (fadeIn) {
            // Fade progress counts from load time; 100ms after loading, alpha is (int) (0.5 * 255)
            // = 127.
            float progress = (SystemClock.uptimeMillis() - loadTime) / fadeDuration;
            if (progress >= 1f) {
              fadeIn = false;
            } else {
              changeAlpha = true;
              bitmapPaint.setAlpha((int) (progress * 255f));
            }
          }
          if (PaintUtils.overlayPaint == null) {
            PaintUtils.overlayPaint = new Paint(7);
          }
          canvas.drawBitmap(bitmap, offsetX, verticalPadding, PaintUtils.overlayPaint);
          if (changeAlpha) {
            bitmapPaint.setAlpha(255);
          }
          // Keeps redrawing every frame until progress reaches 1 and fadeIn is cleared.
          if (fadeIn) {
            invalidate();
          }
        }
      }
    }

    @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
      // Memory-cache hits draw at full alpha at once; disk or network loads fade in.
      fadeIn = from != Picasso.LoadedFrom.MEMORY;
      loadTime = SystemClock.uptimeMillis();
      this.bitmap = bitmap;
      bitmapHeight = bitmap.getHeight();
      PageBlock.Photo photo = this.photo;
      // Only unsized photos need a new layout, since their height comes from the bitmap; sized
      // photos already measured their final height.
      if (photo != null && (photo.width == PageBlock.Photo.SIZE_UNSET || photo.height == PageBlock.Photo.SIZE_UNSET)) {
        requestLayout();
      }
      invalidate();
    }

    /**
     * Redraws; the placeholder shows whenever no bitmap is held.
     */
    @Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {
      invalidate();
    }

    @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
  }

  /**
   * A marker type for the view host; the text and quote views cast it to ArticleViewer to get
   * their paints.
   */
  public interface BlockHost {
  }

  /**
   * Identifies what loadBlocks should fetch; the subclass picks the endpoint, and id is passed to
   * it.
   */
  public static abstract class LoadRequest {
    public final long id;

    public LoadRequest(long id) {
      this.id = id;
    }

    public static final class DeclarationRequest extends LoadRequest {
      public DeclarationRequest(long id) {
        super(id);
      }
    }

    public static final class ArticleRequest extends LoadRequest {
      public ArticleRequest(long id) {
        super(id);
      }
    }
  }

  /**
   * A sentinel set as the adapter's trailing state when the reader has no tariff and the item has
   * payment in progress.
   */
  public static final class LockedMarker {
    public static final LockedMarker INSTANCE = new LockedMarker();
  }

  public void loadBlocks(ItemAdapter<PageBlock> adapter, LoadRequest request) {
    if (request instanceof LoadRequest.ArticleRequest) {
      // Shows the loading trailer with an empty list before the request, so any previous content
      // is replaced at once.
      buildArticleBlocks(adapter, LoadResult.Loading.INSTANCE);
      ApiHolder.INSTANCE
        .getService()
        .getArticle(request.id)
        .enqueue(new CallbackAdapter<>(new ArticleLoadObserver(adapter)));
    } else if (request instanceof LoadRequest.DeclarationRequest) {
      buildDeclarationBlocks(adapter, LoadResult.Loading.INSTANCE);
      ApiHolder.INSTANCE
        .getService()
        .getDeclaration(request.id)
        .enqueue(new CallbackAdapter<>(new DeclarationLoadObserver(adapter)));
    }
  }

  public void buildArticleBlocks(ItemAdapter<PageBlock> adapter, LoadResult<ArticleWithBlocks> result) {
    boolean isLoading = result instanceof LoadResult.Loading;
    boolean isFailure = result instanceof LoadResult.Failure;
    ArticleWithBlocks article = null;
    if (result instanceof LoadResult.Success) {
      article = ((LoadResult.Success<ArticleWithBlocks>) result).data;
    }
    // Any non-null active tariff counts as subscribed.
    boolean isSubscribed = UserSession.activeTariff != null;
    List<PageBlock> items = CollectionsKt.emptyList();
    boolean showSubscribe = false;
    // Content is listed only for paid items, and payment in progress hides it unless the user has
    // a tariff.
    if (article != null && (isSubscribed || !article.paymentInProgress) && article.paid) {
      // Leaves room for the blocks plus the header, subheader, cover photo and author header.
      items = new ArrayList<>(article.blocks.size() + 4);
      items.add(new PageBlock.Header(article.title, 2));

      final String publishedStr;
      if (article.category != null) {
        publishedStr = article.publishedAt + "   \u2022   " + article.category.title;
      } else {
        publishedStr = article.publishedAt;
      }

      int length = publishedStr.length();
      // The underscore after four spaces is where the eye icon goes; with a 10-character date line
      // the span covers index 14 to 15, and the visit count follows three spaces later.
      final String string = publishedStr + "    " + "_" + "   " + article.visits;
      SpannableString ss = new SpannableString(string);
      EyeDrawable drawable = new EyeDrawable();
      CenteredImageSpan span = new CenteredImageSpan(drawable);
      ss.setSpan(span, length + 4, length + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      items.add(new PageBlock.Subheader(ss));
      // The cover photo uses the original image's declared size, so PhotoBlockView can size it
      // before loading.
      items.add(new PageBlock.Photo(
        article.images.original.url,
        article.images.original.width,
        article.images.original.height,
        null, false, false, false));
      items.addAll(article.blocks);
      if (article.authorName != null) {
        String title = article.authorName;
        if (article.authorTitle != null) {
          // The author title goes on a second line under the name, and both form a right-aligned
          // level 3 header.
          title = title + System.lineSeparator() + article.authorTitle;
        }
        items.add(new PageBlock.Header(title, 3, PageBlock.Text.ALIGN_RIGHT));
      }
    }
    // The locked flag is set independently of items, so an item with payment in progress and no
    // tariff shows an empty list ending in the locked trailer.
    if (article != null && !isSubscribed && article.paymentInProgress) {
      showSubscribe = true;
    }
    // Hands the list and the three flags to ArticleBlocksUpdater, which the adapter runs against
    // its current state.
    adapter.update(new ArticleBlocksUpdater(items, isLoading, isFailure, showSubscribe));
  }

  /**
   * Follows the same flow as buildArticleBlocks, but with no category, cover photo or author,
   * which is why only two extra slots are reserved.
   */
  public void buildDeclarationBlocks(ItemAdapter<PageBlock> adapter, LoadResult<DeclarationWithBlocks> result) {
    boolean isLoading = result instanceof LoadResult.Loading;
    boolean isFailure = result instanceof LoadResult.Failure;
    DeclarationWithBlocks declaration = null;
    if (result instanceof LoadResult.Success) {
      declaration = ((LoadResult.Success<DeclarationWithBlocks>) result).data;
    }
    boolean isSubscribed = UserSession.activeTariff != null;
    List<PageBlock> items = CollectionsKt.emptyList();
    boolean showSubscribe = false;
    if (declaration != null && (isSubscribed || !declaration.paymentInProgress) && declaration.paid) {
      items = new ArrayList<>(declaration.blocks.size() + 2);
      items.add(new PageBlock.Header(declaration.title, 2));

      final String publishedStr = declaration.publishedAt;
      int length = publishedStr.length();
      // The eye icon replaces the underscore exactly as in buildArticleBlocks, at index length +
      // 4.
      final String string = publishedStr + "    " + "_" + "   " + declaration.visits;
      SpannableString ss = new SpannableString(string);
      EyeDrawable drawable = new EyeDrawable();
      CenteredImageSpan span = new CenteredImageSpan(drawable);
      ss.setSpan(span, length + 4, length + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      items.add(new PageBlock.Subheader(ss));
      items.addAll(declaration.blocks);
    }
    if (declaration != null && !isSubscribed && declaration.paymentInProgress) {
      showSubscribe = true;
    }
    adapter.update(new DeclarationBlocksUpdater(items, isLoading, isFailure, showSubscribe));
  }
}
