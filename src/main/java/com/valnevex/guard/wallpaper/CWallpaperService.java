/*
 * A live wallpaper service whose engine paints once, when its surface is created. In preview it
 * decodes a bundled image chosen by the app channel; otherwise it takes the device's current
 * wallpaper bitmap from WallpaperManager. The image is then stretched to the canvas, and outside
 * preview, when the app version is not "0", an icon is drawn flush with the right edge three
 * quarters of the way down. drawIcon records the icon's rectangle in iconBounds, and onCommand
 * posts a TrackEvent on the EventBus when a command's coordinates fall inside it. Surface changes
 * and visibility changes trigger no redraw.
 */
package com.valnevex.guard.wallpaper;

import app.base.BaseApplication;

import app.sweep.wallpaper.ScreenMetrics;

import org.greenrobot.eventbus.EventBus;

import app.guard.core.event.TrackEvent;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bird.phone.memory.R;

public class CWallpaperService extends WallpaperService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class WallpaperEngine extends Engine {

        /**
         * Screen rectangle of the last drawn icon. It stays empty until drawIcon runs, and an
         * empty RectF contains no point, so onCommand matches nothing before then.
         */
        public final RectF iconBounds = new RectF();

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            try {
                Surface surface = holder.getSurface();
                // No drawing is attempted on a missing or invalid surface.
                if (surface == null || !surface.isValid()) {
                    return;
                }
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                // The locked canvas is posted whether or not a background was drawn, so the
                // surface never stays locked.
                try {
                    // The canvas size is passed in, but the stretch to that size happens on the
                    // next line.
                    Bitmap bg = loadWallpaper(canvas.getWidth(), canvas.getHeight());
                    if (bg != null && !bg.isRecycled()) {
                        // The bitmap is stretched to exactly the canvas size without keeping its
                        // aspect ratio. For example, a 1080x2400 source on a 1440x2560 canvas is
                        // scaled by about 1.33 horizontally and about 1.07 vertically.
                        Bitmap bitmap = Bitmap.createScaledBitmap(bg, canvas.getWidth(), canvas.getHeight(), true);
                        canvas.drawBitmap(bitmap, 0, 0, new Paint());
                        // The icon is only drawn after a background was drawn, so it always sits
                        // on top of it.
                        drawIcon(canvas);
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
        }

        public final void drawIcon(Canvas canvas) {
            // Skipped in preview and when the app version string is exactly "0"; in those cases
            // iconBounds keeps whatever it held before.
            if (!BaseApplication.Companion.getBaseInstance().getAppVersion().equals("0") && !isPreview()) {
                Resources resources = getResources();
                Bitmap icon = BitmapFactory.decodeResource(resources, R.mipmap.wallpaper_fun_icon, null);

                int iconWidth = icon.getWidth();
                int iconHeight = icon.getHeight();
                //位置在屏幕右侧、3/4 高度处
                float left = ScreenMetrics.screenWidth - iconWidth;
                // The multiplication comes before the division. A 2400-pixel screen height puts
                // the icon's top edge at 1800.
                float top = ScreenMetrics.screenHeight * 3 / 4;
                // The bounds use the same coordinates as the draw call, so onCommand can hit-test
                // points against them.
                iconBounds.left = left;
                iconBounds.top = top;
                iconBounds.right = left + iconWidth;
                iconBounds.bottom = top + iconHeight;
                canvas.drawBitmap(icon, left, top, new Paint(Paint.ANTI_ALIAS_FLAG));
            }
        }

        /**
         * 获取图标资源id
         */
        public final int getIconResId() {
            // Channel "right_top" selects the top image, "bottom" selects the bottom image, and
            // any other value selects the normal one. Only the preview branch of loadWallpaper
            // uses this result.
            return BaseApplication.Companion.getBaseInstance().getChannel().equals("right_top") ?
                    R.mipmap.ic_wallpaper_top_clean : BaseApplication.Companion.getBaseInstance().getChannel().equals("bottom")
                    ? R.mipmap.ic_wallpaper_bottom_clean : R.mipmap.ic_wallpaper_normal_clean;
        }

        /**
         * 点击回调
         */
        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            // Tracking happens only outside preview and only when the point lies inside the icon's
            // last drawn rectangle. The command is passed to the superclass in every case.
            if (iconBounds.contains(x, y) && !isPreview()) {
                EventBus.getDefault().post(new TrackEvent("click_wallpaper_icon", "click_wallpaper_icon"));
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        public final Bitmap loadWallpaper(int displayWidth, int displayHeight) {
            Bitmap decodeResourceBg = null;
            // Preview shows the bundled channel image instead of the device wallpaper.
            if (isPreview()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha;
                // inSampleSize 1 decodes at full size.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    decodeResourceBg = BitmapFactory.decodeResource(BaseApplication.Companion.getAppContext().getResources(), getIconResId(), options);
                } catch (Throwable e) {
                    decodeResourceBg = null;
                }
            } else {
                try {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(CWallpaperService.this.getApplication());

                    Drawable drawable = wallpaperManager.getDrawable();
                    // The cast requires the current wallpaper drawable to be a BitmapDrawable. A
                    // ClassCastException, or a NullPointerException from a null drawable, is
                    // caught below and leaves the result null.
                    decodeResourceBg = ((BitmapDrawable) drawable).getBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null from either branch reaches onSurfaceCreated, which then posts the canvas
            // without drawing the background or the icon.
            if (decodeResourceBg == null) {
                return null;
            }
            return decodeResourceBg;
        }
    }
}
