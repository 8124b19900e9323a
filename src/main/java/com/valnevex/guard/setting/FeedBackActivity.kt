/*
 * Runs a two-step feedback screen: first a list of feedback types, then a form with a text box and
 * up to three attached images. Choosing a type in onClick calls showPage, which swaps the type
 * list for the form and sets the title; the back button reverses this before it closes the
 * activity. The list selectedPics is shared state: onActivityResult appends to it, the delete
 * buttons remove from it, and after each change refreshPicPreview redraws the thumbnails. A text
 * watcher recolours the counter and the submit label as the user types, and submitFeedback checks
 * the same length limits again when the user presses submit.
 */
package com.valnevex.guard.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import core.common.base.ui.BaseActivity

import com.bird.phone.memory.R
import com.bird.phone.memory.R as GuardR
import com.valnevex.guard.app.App

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ui.toast.helper.ToastHelper

class FeedBackActivity : BaseActivity(), View.OnClickListener {

    /**
     * Picked image URIs in the order they were added. Positions 0 to 2 match the tags that
     * bindViews sets on the thumbnail and delete views, so onClick reads a tag and uses it as an
     * index into this list.
     */
    private val selectedPics: ArrayList<Uri> = arrayListOf()
    /**
     * Only gates pickImage: it is false for one second after each picker launch, so a double tap
     * opens the picker only once.
     */
    private var submitEnabled: Boolean = true
    /**
     * Sent with the picker intent and checked in onActivityResult, so results from other requests
     * are ignored.
     */
    private val pickRequestCode: Int = 100

    /**
     * When isChooseType is true the form is shown and the type list is hidden; when it is false
     * the reverse happens. Both cases hide the full-size image overlay so that it cannot stay open
     * across a page switch.
     */
    private fun showPage(newTitle: String, isChooseType: Boolean) {
        findViewById<TextView>(GuardR.id.tv_title).text = newTitle
        findViewById<ConstraintLayout>(GuardR.id.view_big_img).visibility = View.GONE
        if (isChooseType) {
            findViewById<LinearLayout>(GuardR.id.ll_feedback_type).visibility = View.GONE
            findViewById<NestedScrollView>(GuardR.id.ll_feedback).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(GuardR.id.ll_feedback_type).visibility = View.VISIBLE
            findViewById<NestedScrollView>(GuardR.id.ll_feedback).visibility = View.GONE
        }
    }

    private fun bindViews() {
        findViewById<LinearLayout>(GuardR.id.item_function).setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.item_advice).setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.item_other).setOnClickListener(this)
        findViewById<ConstraintLayout>(GuardR.id.view_big_img).setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.img_content_1).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.btn_delete_pic_1).setOnClickListener(this)
        // Each thumbnail and its delete button get the same tag, 0, 1 or 2, which is the index of
        // that slot in selectedPics.
        findViewById<ImageView>(GuardR.id.img_content_1).tag = 0
        findViewById<ImageView>(GuardR.id.btn_delete_pic_1).tag = 0
        findViewById<ImageView>(GuardR.id.img_content_2).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.btn_delete_pic_2).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.img_content_2).tag = 1
        findViewById<ImageView>(GuardR.id.btn_delete_pic_2).tag = 1
        findViewById<ImageView>(GuardR.id.img_content_3).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.btn_delete_pic_3).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.img_content_3).tag = 2
        findViewById<ImageView>(GuardR.id.btn_delete_pic_3).tag = 2
        findViewById<TextView>(GuardR.id.btn_submit).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.btn_select_pic).setOnClickListener(this)
        findViewById<EditText>(GuardR.id.tv_content).addTextChangedListener(
            object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The count is taken after trimming, so for "  hello  " the counter shows
                    // 5/200, and that is below 10, so the submit label stays grey.
                    val content = "$s".trim()
                    findViewById<TextView>(GuardR.id.tv_text_count).text = "${content.length}/200"
                    // Over 200 characters the counter turns red and submit turns grey; under 10
                    // both are grey; from 10 to 200 inclusive submit turns white. The colour only
                    // signals state, because submitFeedback checks the limits itself.
                    if (content.length > 200) {
                        findViewById<TextView>(GuardR.id.btn_submit).setTextColor(
                            ContextCompat.getColor(
                                this@FeedBackActivity,
                                R.color.color_999999
                            )
                        )
                        findViewById<TextView>(GuardR.id.tv_text_count).setTextColor(
                            ContextCompat.getColor(
                                this@FeedBackActivity,
                                R.color.color_cf4a2f
                            )
                        )
                    } else if (content.length < 10) {
                        findViewById<TextView>(GuardR.id.btn_submit).setTextColor(
                            ContextCompat.getColor(
                                this@FeedBackActivity,
                                R.color.color_999999
                            )
                        )
                        findViewById<TextView>(GuardR.id.tv_text_count).setTextColor(
                            ContextCompat.getColor(
                                this@FeedBackActivity,
                                R.color.color_999999
                            )
                        )
                    } else {
                        findViewById<TextView>(GuardR.id.btn_submit).setTextColor(
                            ContextCompat.getColor(
                                this@FeedBackActivity,
                                R.color.white
                            )
                        )
                        findViewById<TextView>(GuardR.id.tv_text_count).setTextColor(
                            ContextCompat.getColor(
                                this@FeedBackActivity,
                                R.color.color_999999
                            )
                        )
                    }
                }
            }
        )

    }

    private fun pickImage() {
        // A tap within a second of the previous one returns here without launching anything.
        if (!submitEnabled) return
        submitEnabled = false
        // Allow picking again after one second
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            submitEnabled = true
        }
        val intent: Intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, pickRequestCode)
    }

    /**
     * Shows as many thumbnail slots as there are selected images and fills them from the start of
     * the list. With 3 images the add button is hidden, which keeps the list from growing past
     * three through the UI. A size outside 0 to 3 matches no branch and leaves the views
     * unchanged.
     */
    private fun refreshPicPreview() {
        when (selectedPics.size) {
            0 -> {
                findViewById<ConstraintLayout>(GuardR.id.pic_container_3).visibility = View.GONE
                findViewById<ConstraintLayout>(GuardR.id.pic_container_1).visibility = View.GONE
                findViewById<ConstraintLayout>(GuardR.id.pic_container_2).visibility = View.GONE
                findViewById<ImageView>(GuardR.id.btn_select_pic).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<ConstraintLayout>(GuardR.id.pic_container_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(GuardR.id.pic_container_2).visibility = View.GONE
                findViewById<ConstraintLayout>(GuardR.id.pic_container_3).visibility = View.GONE
                findViewById<ImageView>(GuardR.id.btn_select_pic).visibility = View.VISIBLE
                findViewById<ImageView>(GuardR.id.img_content_1).setImageURI(selectedPics[0])
            }
            2 -> {
                findViewById<ConstraintLayout>(GuardR.id.pic_container_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(GuardR.id.pic_container_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(GuardR.id.pic_container_3).visibility = View.GONE
                findViewById<ImageView>(GuardR.id.btn_select_pic).visibility = View.VISIBLE
                findViewById<ImageView>(GuardR.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(GuardR.id.img_content_2).setImageURI(selectedPics[1])
            }
            3 -> {
                findViewById<ConstraintLayout>(GuardR.id.pic_container_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(GuardR.id.pic_container_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(GuardR.id.pic_container_3).visibility = View.VISIBLE
                findViewById<ImageView>(GuardR.id.btn_select_pic).visibility = View.GONE
                findViewById<ImageView>(GuardR.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(GuardR.id.img_content_2).setImageURI(selectedPics[1])
                findViewById<ImageView>(GuardR.id.img_content_3).setImageURI(selectedPics[2])
            }
        }
    }

    /**
     * Opens the full-screen overlay, which a tap on the overlay itself (view_big_img in onClick)
     * hides again.
     */
    private fun showBigImage(imageUri: Uri) {
        findViewById<ConstraintLayout>(GuardR.id.view_big_img).visibility = View.VISIBLE
        findViewById<ImageView>(GuardR.id.img_content).setImageURI(imageUri)
    }

    private fun submitFeedback() {
        // The text is trimmed before any check, so whitespace alone counts as empty and leading or
        // trailing spaces do not count toward the limits.
        val content = findViewById<EditText>(GuardR.id.tv_content).text.toString().trim()
        // This keyword opens the debug info screen instead of submitting
        if (content == "tiantian") {
            startActivity(Intent(this, LogActivity::class.java))
            return
        }
        val length = content.length
        // The checks run in order: empty, then over 200, then under 10, and only the first failing
        // one shows its toast. A 10-character entry passes, and one of 201 characters gets the
        // too-long message.
        if (content.isEmpty()) {
            ToastHelper.makeText(App.context, this.getString(R.string.empty_feedback_hint)).show()
            return
        }
        if (length > 200) {
            ToastHelper.makeText(App.context, this.getString(R.string.input_content_too_long)).show()
            return
        }
        if (length < 10) {
            ToastHelper.makeText(App.context, this.getString(R.string.input_content_too_short)).show()
            return
        }
        // Once the text passes every check, the success toast is shown; the selected images play
        // no part in this method.
        ToastHelper.makeText(App.context, this.getString(R.string.feedback_success_hint)).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result without a data URI adds nothing, so the list and preview
        // stay as they were.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            val imageUri = data?.data
            if (imageUri != null) {
                selectedPics.add(imageUri)
                refreshPicPreview()
            }
        }
    }

    override fun onBackPressed() {
        // A hidden type list means the form is showing, so back returns to the type list under the
        // general feedback title. Only from the type list does back close the activity.
        if (findViewById<LinearLayout>(GuardR.id.ll_feedback_type).visibility == View.GONE) {
            showPage(getString(R.string.opinion_feedback), false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.item_function -> {
                showPage(getString(R.string.function_feedback), true)
            }
            R.id.item_advice -> {
                showPage(getString(R.string.advice_feedback), true)
            }
            R.id.item_other -> {
                showPage(getString(R.string.other), true)
            }
            R.id.view_big_img -> {
                findViewById<ConstraintLayout>(GuardR.id.view_big_img).visibility = View.GONE
            }
            R.id.btn_back -> {
                onBackPressed()
            }
            R.id.img_content_1, R.id.img_content_2, R.id.img_content_3 -> {
                // The tag was set as an Int in bindViews; its string form is parsed back into the
                // list index.
                val index = v!!.tag.toString().toInt()
                val imageUri = selectedPics[index]
                showBigImage(imageUri)
            }
            R.id.btn_delete_pic_1, R.id.btn_delete_pic_2, R.id.btn_delete_pic_3 -> {
                val index = v!!.tag.toString().toInt()
                // Removing an entry shifts the later URIs down one place. The tags stay fixed, and
                // refreshPicPreview redraws slots 0 onward from the shortened list, so every slot
                // again matches its index.
                selectedPics.removeAt(index)
                refreshPicPreview()
            }
            R.id.btn_submit -> {
                submitFeedback()
            }
            R.id.btn_select_pic -> {
                pickImage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before bindViews, because bindViews looks up its views with
        // findViewById.
        setContentView(R.layout.activity_feed_back)
        bindViews()
    }
}
