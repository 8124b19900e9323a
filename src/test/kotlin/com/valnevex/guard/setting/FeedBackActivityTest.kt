/*
 * Exercises FeedBackActivity. Choosing a type opens the form and typing updates a counter. Up to
 * three pictures come back through a simulated content picker; each can be enlarged or deleted,
 * and the rest move forward to fill the gap. Back steps from the form to the type list and then
 * closes. Submit checks the trimmed length against 10 to 200 characters and recolours the button
 * and counter, while one particular text opens LogActivity instead. The helpers are extensions on
 * Activity so each test reads as taps and checks.
 */
package com.valnevex.guard.setting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bird.phone.memory.R
import com.valnevex.guard.idle
import com.valnevex.guard.screenshot
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedBackActivityTest {

    private fun open() = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE read as false.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Adds a picture the way the system picker hands it back. */
    private fun Activity.pick(name: String) {
        // The add button must start a GET_CONTENT request for a result;
        // nextStartedActivityForResult removes it from the queue.
        tap(R.id.btn_select_pic)
        val req = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.action)
        val uri = Uri.parse("content://pics/$name")
        // Gives the fake content URI a readable stream, the launcher icon, so the activity can
        // open it as an image.
        shadowOf(contentResolver).registerInputStreamSupplier(uri) { resources.openRawResource(R.mipmap.ic_launcher) }
        // Delivers RESULT_OK with the URI for the same request, as the system picker would.
        shadowOf(this).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Gives the picture time to load into its slot before the slots are read.
        idle(1000)
    }

    private fun Activity.slots() = listOf(R.id.pic_container_1, R.id.pic_container_2, R.id.pic_container_3).map { shown(it) }

    @Test
    fun aUserFillsTheFormWithPicturesAndGoesBackToTheTypes() {
        val f = open()
        f.tap(R.id.item_advice)
        assertEquals("产品建议", f.text(R.id.tv_title))
        assertEquals(false, f.shown(R.id.ll_feedback_type))
        // Worked example: the text has 9 characters between two spaces on each side, and the
        // counter shows 9/200, so surrounding spaces are not counted.
        f.findViewById<EditText>(R.id.tv_content).setText("  清理后手机还是很卡  ")
        assertEquals("9/200", f.text(R.id.tv_text_count))
        f.pick("a"); f.pick("b")
        assertEquals(listOf(true, true, false), f.slots())
        screenshot(f.window.decorView, "feedback_form")
        f.pick("c")
        assertEquals(listOf(true, true, true), f.slots())
        // Once the third slot is filled, the add button hides.
        assertEquals(false, f.shown(R.id.btn_select_pic))
        // Tapping a picture shows it enlarged, and tapping the enlarged view closes it again.
        f.tap(R.id.img_content_2)
        assertEquals(true, f.shown(R.id.view_big_img))
        f.tap(R.id.view_big_img)
        f.tap(R.id.btn_delete_pic_1)
        assertEquals(listOf(true, true, false), f.slots())
        // Opens the enlarged view for the first slot so the test can read which picture it holds.
        f.tap(R.id.img_content_1)
        // The first picture went; the second moved into the first slot.
        assertEquals("content://pics/b", ReflectionHelpers.getField<Uri>(f.findViewById(R.id.img_content), "mUri").toString())
        // The first back press returns from the form to the type list and its title; only the
        // second one finishes.
        f.onBackPressed()
        assertEquals(true, f.shown(R.id.ll_feedback_type))
        assertEquals("意见反馈", f.text(R.id.tv_title))
        f.onBackPressed()
        assertEquals(true, f.isFinishing)
    }

    @Test
    fun submitChecksTheTrimmedLengthAndTheCounterColours() {
        val f = open()
        f.tap(R.id.item_function)
        val input = f.findViewById<EditText>(R.id.tv_content)
        val count = f.findViewById<TextView>(R.id.tv_text_count)
        val submit = f.findViewById<TextView>(R.id.btn_submit)
        // Sets the text, taps submit and returns the text of the most recent toast.
        fun submit(content: String): String {
            input.setText(content)
            f.tap(R.id.btn_submit)
            return ShadowToast.getTextOfLatestToast()
        }
        val grey = f.getColor(R.color.color_999999)
        assertEquals("请输入反馈内容", submit("   "))
        // "太卡了" is 3 characters, under the 10 minimum; at that length both the button and the
        // counter stay grey.
        assertEquals("反馈内容不能少于10个字", submit("太卡了"))
        assertEquals(listOf(grey, grey), listOf(submit.currentTextColor, count.currentTextColor))
        // 201 characters is one over the limit, which turns the counter red while the button stays
        // grey.
        assertEquals("反馈内容不能超过200个字", submit("卡".repeat(201)))
        assertEquals(listOf(grey, f.getColor(R.color.color_cf4a2f)), listOf(submit.currentTextColor, count.currentTextColor))
        // The leading space is trimmed, which leaves exactly 10 characters; this succeeds and
        // turns the button white.
        assertEquals("提交成功，感谢您的反馈", submit(" " + "卡".repeat(10)))
        assertEquals(listOf(f.getColor(R.color.white), grey), listOf(submit.currentTextColor, count.currentTextColor))
        // The trimmed text has 8 characters, fewer than 10, yet it opens LogActivity, so this text
        // is checked before the length rules.
        submit(" tiantian ")
        assertEquals(LogActivity::class.java.name, shadowOf(f).nextStartedActivity.component!!.className)
    }
}
