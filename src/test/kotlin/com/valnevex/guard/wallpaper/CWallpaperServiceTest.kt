/*
 * Renders CWallpaperService's engine into an in-memory bitmap and checks what it draws and how it
 * handles taps. A shadow gives WallpaperManager a getDrawable() backed by its stored system
 * bitmap. engine() builds the service and attaches a framework wrapper that carries only the
 * preview flag. paint() hands the engine a proxy SurfaceHolder whose canvas draws into the
 * returned frame and counts each post. The tests cover a home-screen engine with wallpaper and
 * icon, the post that still happens with no system wallpaper, and a preview engine that draws the
 * channel image and no icon.
 */
package com.valnevex.guard.wallpaper

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Surface
import android.view.SurfaceHolder
import app.guard.core.event.TrackEvent
import app.sweep.wallpaper.ScreenMetrics
import com.bird.phone.memory.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWallpaperManager
import org.robolectric.util.ReflectionHelpers
import sun.misc.Unsafe
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [CWallpaperServiceTest.SystemWallpaper::class])
class CWallpaperServiceTest {
    /** Robolectric's WallpaperManager keeps a set bitmap but has no getDrawable(): hand it back. */
    @Implements(WallpaperManager::class)
    class SystemWallpaper : ShadowWallpaperManager() {
        /**
         * Returns null when no system bitmap was set, so the engine sees no wallpaper in that
         * case.
         */
        @Implementation
        fun getDrawable(): Drawable? = getBitmap(WallpaperManager.FLAG_SYSTEM)?.let { BitmapDrawable(null, it) }
    }

    /**
     * Keys of TrackEvents received while registered; only the taps are recorded, because
     * registration surrounds them alone.
     */
    private val taps = mutableListOf<String>()
    /**
     * Counts unlockCanvasAndPost calls made through the proxy; JUnit creates a new test instance
     * for each test, so every test starts at 0.
     */
    private var posted = 0

    @Subscribe
    fun onTrack(e: TrackEvent) {
        taps += e.key
    }

    /** An engine as the system attaches it: on the home screen, or as the chooser's preview. */
    private fun engine(preview: Boolean): CWallpaperService.WallpaperEngine {
        val service = Robolectric.buildService(CWallpaperService::class.java).create().get()
        val engine = service.onCreateEngine() as CWallpaperService.WallpaperEngine
        // allocateInstance creates the hidden wrapper without running a constructor, so only
        // mIsPreview is set and the engine's isPreview() reads it from there.
        val unsafe = ReflectionHelpers.getStaticField<Unsafe>(Unsafe::class.java, "theUnsafe")
        val wrapper = unsafe.allocateInstance(Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper"))
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview)
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper)
        return engine
    }

    /** The frame the engine paints when its surface is created. */
    private fun paint(engine: CWallpaperService.WallpaperEngine): Bitmap {
        // The frame matches ScreenMetrics, so screen-relative positions such as the icon bounds
        // land inside it.
        val frame = Bitmap.createBitmap(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, Bitmap.Config.ARGB_8888)
        // Only three methods answer; getSurface reports valid so the engine goes on to lock and
        // draw, and every other call gets null.
        val holder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SurfaceHolder::class.java)) { _, m, _ ->
            when (m.name) {
                "getSurface" -> object : Surface() { override fun isValid() = true }
                "lockCanvas" -> Canvas(frame)
                "unlockCanvasAndPost" -> posted++
                else -> null
            }
        } as SurfaceHolder
        engine.onSurfaceCreated(holder)
        return frame
    }

    @Test
    fun homeScreenEngineDrawsTheWallpaperAndTheIconWhoseTapIsTracked() {
        val app = RuntimeEnvironment.getApplication()
        // A 10 by 10 red bitmap stands as the system wallpaper; the red pixel at the frame's
        // top-left corner shows it was drawn.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        val engine = engine(preview = false)
        val frame = paint(engine)
        assertEquals(Color.RED, frame.getPixel(0, 0))
        val icon = BitmapFactory.decodeResource(app.resources, R.mipmap.wallpaper_fun_icon)
        val b = engine.iconBounds
        // The icon is drawn flush with the right edge of the screen.
        assertEquals(ScreenMetrics.screenWidth.toFloat(), b.right)
        // Compares the frame at the icon's centre with the centre pixel of the icon resource.
        assertEquals(icon.getPixel(icon.width / 2, icon.height / 2), frame.getPixel(b.centerX().toInt(), b.centerY().toInt()))
        EventBus.getDefault().register(this)
        // The tap at (5, 5) misses the icon and posts nothing; the tap at the icon's centre posts
        // one click_wallpaper_icon.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 5, 5, 0, null, false)
        engine.onCommand(WallpaperManager.COMMAND_TAP, b.centerX().toInt(), b.centerY().toInt(), 0, null, false)
        EventBus.getDefault().unregister(this)
        assertEquals(listOf("click_wallpaper_icon"), taps)
    }

    @Test
    fun withoutASystemWallpaperTheLockedFrameIsStillPosted() {
        paint(engine(preview = false))
        // Without a system wallpaper, the locked canvas is still posted exactly once.
        assertEquals(1, posted)
    }

    @Test
    fun previewShowsTheChannelImageWithoutIcon() {
        val app = RuntimeEnvironment.getApplication() as app.base.BaseApplication
        // The channel value chooses the preview image; "right_top" selects the top clean image.
        app.appChannel = "right_top"
        val engine = engine(preview = true)
        val frame = paint(engine)
        // Decoded as RGB_565 so that its pixel can be compared directly with the frame's.
        val top = BitmapFactory.decodeResource(app.resources, R.mipmap.ic_wallpaper_top_clean,
            BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.RGB_565 })
        assertEquals(top.getPixel(1, 1), frame.getPixel(1, 1))
        // A preview engine sets no icon bounds, so it has no place to be tapped.
        assertTrue(engine.iconBounds.isEmpty)
    }
}
