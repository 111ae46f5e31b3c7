/*
 * Builds the content panel in its constructor and sizes everything from the shorter display side:
 * cellSize is a fifth of it and gap is a quarter of cellSize. A rounded background bitmap with a
 * tinted top band sits behind four rows: a header, a divider, a ScrollLayout holding one
 * three-column GridView per nine AdCache items, and a dot indicator given the same page count.
 * Page changes go to a ContentWindowListener built with this window. Asset images come from
 * Unit.loadAssetBitmap, so a Unit must be constructed first.
 */
package com.weltanix.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.android.ad.AdCache;
import com.weltanix.android.ad.ContentState;
import com.weltanix.ad.EventLogger;

/**
 * Popup content panel: a header with a title and close button, a divider, swipeable pages of nine
 * items each, and a page indicator.
 */
class ContentWindow extends LinearLayout {
  private Context context;
  /**
   * The display sides are ordered so shortSide is the smaller, which makes the layout the same in
   * portrait and landscape.
   */
  private int shortSide;
  private int longSide;

  /**
   * A quarter of cellSize; it sets the margins, the grid spacing and the height of the indicator
   * strip.
   */
  private double gap;
  /**
   * A 1080 px short side gives 216 px here, and 54 px for gap.
   */
  private double cellSize;

  private LinearLayout pageContainer;
  private RelativeLayout headerLayout;
  private RelativeLayout indicatorLayout;
  private View divider;
  private TextView titleView;
  private ImageView closeButton;
  private GridView gridView;
  private Bitmap background;

  private ScrollLayout scrollLayout;
  private BaseAdapter adapter;

  CustomIndicator indicator;

  /**
   * The close view is made clickable but gets no listener here; callers attach one through this
   * getter.
   */
  public final View getCloseButton() {
    return closeButton;
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("NewApi")
  public ContentWindow(Context context) {
    super(context);

    this.context = context;

    final WindowManager m = (WindowManager) context.getApplicationContext().getSystemService(
        Context.WINDOW_SERVICE);
    int tempshortSide = m.getDefaultDisplay().getWidth();
    int templongSide = m.getDefaultDisplay().getHeight();

    if (tempshortSide > templongSide) {
      shortSide = templongSide;
      longSide = tempshortSide;
    } else {
      shortSide = tempshortSide;
      longSide = templongSide;
    }

    cellSize = shortSide * 0.8 / 4;
    gap = cellSize / 4;

    this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    // Works out to about 0.9175 * shortSide, which is 990 px for a 1080 px side; NineWindow sizes
    // the dialog window with the same formula.
    int windowHeight = (int) (shortSide * 0.8 + shortSide * 0.8 / 4 - shortSide * 0.8 / 4 / 4
        + shortSide * 0.8 / 4 / 2 - shortSide * 0.8 / 4 / 10 - shortSide * 0.8 / 4 / 4
        - shortSide * 0.8 / 4 / 4 + shortSide * 0.8 / 4 / 16 - shortSide * 0.8 / 4 / 4 / 2);

    Bitmap temp = Bitmap.createBitmap((int) (shortSide * 0.8), windowHeight,
        Bitmap.Config.ARGB_8888);
    Bitmap output = Bitmap
        .createBitmap(temp.getWidth(), temp.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    // Starting fully transparent keeps the corners outside the rounded rectangle see-through.
    canvas.drawARGB(0, 0, 0, 0);

    final Paint paint = new Paint();
    final Rect rect = new Rect(0, 0, temp.getWidth(), temp.getHeight());
    final RectF rectF = new RectF(rect);
    final float roundPx = 10;

    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    final Paint paintSrcIn = new Paint();
    int color = 0xffffd65a;
    paintSrcIn.setColor(color);
    // SRC_IN tints only pixels the white rectangle already covers, so the band keeps its rounded
    // top corners; its cellSize * 6 / 10 height equals the header's.
    paintSrcIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawRect(new Rect(0, 0, temp.getWidth(), (int) (cellSize * 6 / 10)), paintSrcIn);

    background = output;

    @SuppressWarnings("deprecation")
    final BitmapDrawable bd = new BitmapDrawable(this.getResources(), background);

    // setBackground exists only from API 16; older releases need setBackgroundDrawable.
    if (Unit.sdkVersion < 16)
      setBackgroundDrawable(bd);
    else
      setBackground(bd);

    setOrientation(LinearLayout.VERTICAL);

    headerLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams la = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        (int) (cellSize * 6 / 10));
    headerLayout.setId(11169812);

    // Side margins of gap inset the header, and right padding of gap / 2 keeps the close button
    // off the edge.
    la.setMargins((int) gap, 0, (int) gap, 0);
    headerLayout.setLayoutParams(la);
    headerLayout.setPadding(0, 0, (int) gap / 2, 0);

    titleView = new TextView(context);
    RelativeLayout.LayoutParams tl = new RelativeLayout.LayoutParams((int) (cellSize + cellSize),
        LayoutParams.MATCH_PARENT);
    titleView.setGravity(Gravity.CENTER_VERTICAL);
    titleView.setLayoutParams(tl);
    titleView.setPadding((int) gap / 2, 0, (int) gap / 2, 0);
    String ad_top_text = "精品应用推荐";
    titleView.setText(ad_top_text);
    titleView.setTextColor(0xff671515);
    // The size in pixels is (2 * cellSize - gap) / 6, so 216 px cells give (432 - 54) / 6 = 63 px.
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (cellSize * 2 - gap) / 6);

    closeButton = new ImageView(context);
    // Half a cell square, pinned to the right and centred vertically in the header.
    RelativeLayout.LayoutParams cb = new RelativeLayout.LayoutParams((int) cellSize / 2,
        (int) cellSize / 2);
    cb.alignWithParent = true;
    cb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    cb.addRule(RelativeLayout.CENTER_VERTICAL);
    closeButton.setLayoutParams(cb);

    @SuppressWarnings("deprecation")
    final BitmapDrawable bd2 = new BitmapDrawable(this.getResources(),
        Unit.loadAssetBitmap("dgclose.png"));

    if (Unit.sdkVersion < 16) {
      closeButton.setBackgroundDrawable(bd2);
    } else
      closeButton.setBackground(bd2);

    closeButton.setClickable(true);

    headerLayout.addView(titleView);
    headerLayout.addView(closeButton);

    // divider
    divider = new View(context);
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
    divider.setLayoutParams(lp);
    divider.setBackgroundColor(0xfff56861);

    // Must run before the addView calls below, because it creates pageContainer.
    initPages();

    indicatorLayout = new RelativeLayout(context);
    LayoutParams ind = new LayoutParams(LayoutParams.MATCH_PARENT, (int) gap);
    indicatorLayout.setLayoutParams(ind);

    // There is one dot per page, and the page count uses the same nine-per-page formula as the
    // pages below, so the two stay in step.
    CustomIndicator.Builder indicatorBuilder = new CustomIndicator.Builder(context)
        .setCount((AdCache.getInstance().getAdCount() - 1) / 9 + 1).withDefaultGap()
        .setDrawables(new BitmapDrawable(getResources(), Unit.loadAssetBitmap("dgp1.png")),
            new BitmapDrawable(this.getResources(), Unit.loadAssetBitmap("dgp2.png")))
        .setSize((int) gap / 2, (int) gap / 2);

    // Zero items still give one dot, since -1 / 9 truncates to 0; nine items give one dot and ten
    // give two.
    indicator = new CustomIndicator(indicatorBuilder);
    RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        (int) gap / 2);
    ip.alignWithParent = true;
    ip.addRule(RelativeLayout.CENTER_IN_PARENT);
    indicator.setLayoutParams(ip);
    indicator.setOrientation(LinearLayout.HORIZONTAL);

    indicatorLayout.addView(indicator);

    this.addView(headerLayout);
    this.addView(divider);
    this.addView(pageContainer);
    this.addView(indicatorLayout);

    // the first item is still in the noDisplay state
    if (AdCache.getInstance().getAdCount() != 0
        && AdCache.getInstance().getState(0) == ContentState.noDisplay) {
      // The count check avoids asking getState(0) about an item that does not exist; only page 0,
      // the page shown first, is reported here.
      EventLogger.getInstance().reportPage(0);
    }
  }

  @SuppressWarnings("deprecation")
  private void initPages() {
    /*
     * page container fit the window
     */
    pageContainer = new LinearLayout(context);

    // Height 0 with weight 1 gives the pages the height the other rows leave; ScrollLayout throws
    // unless both of its measure specs are EXACTLY.
    LayoutParams plp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
    pageContainer.setLayoutParams(plp);
    pageContainer.setOrientation(LinearLayout.VERTICAL);

    scrollLayout = new ScrollLayout(context);

    plp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    plp.setMargins(0, (int) gap / 4, 0, 0);
    pageContainer.addView(scrollLayout, plp);

    // one GridView page for every nine items
    for (int iPage = 0; iPage < (AdCache.getInstance().getAdCount() - 1) / 9 + 1; ++iPage) {
      // gridView and adapter are overwritten on each pass, so they end up holding the last page's
      // instances.
      gridView = new GridView(context);
      plp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      gridView.setLayoutParams(plp);
      gridView.setGravity(Gravity.CENTER);

      gridView.setHorizontalSpacing((int) gap);
      gridView.setVerticalSpacing((int) gap);
      // Three columns at nine items per page give three rows.
      gridView.setNumColumns(3);
      gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
      gridView.setColumnWidth((int) cellSize);

      gridView.setVerticalScrollBarEnabled(false);

      /*
       * view adapter
       */
      adapter = new PageAdapter(context, iPage, (int) cellSize * 4 / 5,
          (int) cellSize * 4 / 5);

      // The image side is four fifths of a cell in int arithmetic: 216 * 4 / 5 = 172 px.
      gridView.setAdapter(adapter);

      // ScrollLayout lays its children side by side, so each grid becomes one horizontal page.
      scrollLayout.addView(gridView);
    }

    scrollLayout.setOnPageChangeListener(new ContentWindowListener(this));
  }


}
