/*
 * Builds a full-screen premium upgrade panel: it inflates a layout, sizes margins and text from
 * the screen width, and hosts a vertical list of selectable purchase plans. PremiumView.setPrice
 * hands ProductDetails to InappContentView. InappContentView sorts each product's options by price
 * and adds one PlanItemView row per option, then one row per lifetime price. Each row carries a
 * PlanTag that links it to its product and option. The first row added becomes selected, and a tap
 * moves the selection. PlanItemView shows selection through its SelectionRingView outline, its
 * checkbox image and its price text color.
 */
package com.evbedex.speakkorean.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.evbedex.speakkorean.R

import g3.ProductDetails

import z9.BackClickListener

import java.util.Collections

class PremiumView(context: Context) : RelativeLayout(context) {

    companion object {
        /**
         * Used below as the zero value for top and bottom margins.
         */
        const val DEFAULT_STATE = 0
    }

    val inappContentView: InappContentView
    val btnUpgrade: View
    var mPremiumOnClick: PremiumOnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.premium_function_text_layout, this)
        // Base spacing unit: one twentieth of the screen width, so on a 1080px-wide screen it is
        // 54px.
        val marginSide = context.resources.displayMetrics.widthPixels / 20
        val btn = findViewById<MyText>(R.id.text1).apply {
            // Weight 600 at 5% of the width, which is 54px text on a 1080px screen.
            applyStyle(600, 5f)
            (layoutParams as RelativeLayout.LayoutParams).setMargins(marginSide, DEFAULT_STATE, marginSide / 3, DEFAULT_STATE)
        }

        findViewById<MyText>(R.id.text2).apply {
            applyStyle(600, 5f)
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.bg_button_rounded)
            // Horizontal padding is half the side margin (27px at 1080px), with a fixed 5px
            // vertically.
            this.setPadding(marginSide / 2, 5, marginSide / 2, 5)
        }
        val close = findViewById<View>(R.id.close)
        // Bottom gap under text3: 1080 / 80 = 13px.
        val dp5 = context.resources.displayMetrics.widthPixels / 80
        close.setOnClickListener(BackClickListener(context))
        var ll = findViewById<View>(R.id.detail)
        with(ll.layoutParams as RelativeLayout.LayoutParams) {
            leftMargin = marginSide
            rightMargin = marginSide
        }
        with(close.layoutParams as RelativeLayout.LayoutParams) {
            // The close target is three spacing units wide (162px at 1080px).
            width = marginSide * 3
        }

        findViewById<MyText>(R.id.text3).apply {
            setTextColor(Color.parseColor("#aaaaaa"))
            gravity = Gravity.CENTER_HORIZONTAL
            applyStyle(400, 2.7f)
            (layoutParams as RelativeLayout.LayoutParams).setMargins(marginSide, DEFAULT_STATE, marginSide, dp5)
        }

        // Seven eighths of the side margin: 54 * 7 / 8 = 47px with integer division, used as the
        // upgrade button's vertical padding.
        val dp35 = marginSide * 7 / 8
        btnUpgrade = findViewById(R.id.btn_upgrade)
        btnUpgrade.setPadding(0, dp35, 0, dp35)
        (btnUpgrade.layoutParams as RelativeLayout.LayoutParams).setMargins(marginSide, DEFAULT_STATE, marginSide, DEFAULT_STATE)

        inappContentView = findViewById(R.id.inapp_content)
        // text1 is black on a white panel background.
        btn.setTextColor(Color.BLACK)
        setBackgroundColor(Color.WHITE)
        btnUpgrade.setOnClickListener(BackClickListener(this))
    }

    fun setPremiumOnClick(listener: PremiumOnClickListener?) {
        mPremiumOnClick = listener
    }

    /**
     * Exceptions thrown while building plan rows, including those from InappContentView.setPrice,
     * are printed and swallowed, so the panel still shows whatever rows were added before the
     * failure.
     */
    fun setPrice(list: List<ProductDetails>?) {
        try {
            inappContentView.setPrice(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    open class MyText : AppCompatTextView {
        constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

        // Sets a sans-serif typeface of the given weight and a text size relative to the screen width.
        fun applyStyle(weight: Int, perWidth: Float) {
            // Sizes scale with screen pixels rather than sp, so text keeps the same share of the
            // width on every device.
            val width = context.resources.displayMetrics.widthPixels
            val typeface: Typeface
            // Only API 28 and later accept a numeric weight; older devices get the normal
            // sans-serif face and ignore the weight argument.
            typeface = if (Build.VERSION.SDK_INT >= 28) {
                Typeface.create(Typeface.SANS_SERIF, weight, false)
            } else {
                Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            this.typeface = typeface
            // The size is perWidth percent of the screen width in raw pixels, for example 1080 *
            // 2.7 / 100 = 29.16px.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * perWidth / 100)
        }
    }


    class InappContentView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
        companion object {
            const val DEFAULT_STATE = 0
        }

        /**
         * Holds the one highlighted row. It is not cleared when setPrice runs again, so rows added
         * by a later call start unselected.
         */
        var selectedView: PlanItemView? = null

        init {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }

        fun setPrice(inappDetails: List<ProductDetails>?) {
            // A null or empty list leaves the view unchanged.
            if (inappDetails.isNullOrEmpty()) {
                return
            }
            // Subscription plans, cheapest first
            inappDetails.forEach { productDetail ->
                productDetail.options?.let { options ->
                    try {
                        // Sorts the options list in place, ascending by the amount of each
                        // option's first price. If any option has no prices, first() throws; the
                        // exception is printed here and the loop below still runs.
                        Collections.sort(options) { o1, o2 ->
                            val p1 = o1.priceInfo.prices.first().amount
                            val p2 = o2.priceInfo.prices.first().amount
                            p1.compareTo(p2)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    options.forEachIndexed { optionIndex, option ->
                        val itemView = PlanItemView(context)
                        // Maps the option type to a period label and a billing description.
                        // Unknown types fall back to the month label with a blank description.
                        val text = when (option.type) {
                            "one-month" -> {
                                itemView.setDesText(context.getString(R.string.billed_monthly))
                                context.getString(R.string.month)
                            }
                            "three-month" -> {
                                itemView.setDesText(context.getString(R.string.billed_three_month))
                                context.getString(R.string.three_months)
                            }
                            "one-year" -> {
                                itemView.setDesText(context.getString(R.string.billed_annually))
                                context.getString(R.string.year)
                            }
                            else -> {
                                itemView.setDesText("")
                                context.getString(R.string.month)
                            }
                        }
                        // The color must be set before setSelectedView, because selection restores
                        // the stored itemTextColor, which stays 0 until this call.
                        itemView.setTextColor(Color.BLACK)
                        // The row shows the first price string, a slash, then the period label.
                        itemView.setText("${option.priceInfo.prices.first().price}/$text")
                        // The tag is how a listener later finds the product and option for the
                        // chosen row.
                        itemView.tag = PlanTag(productDetail, option)
                        itemView.isSaveEnabled = false

                        val height = context.resources.getDimensionPixelOffset(R.dimen.in_app_item_height)
                        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height)

                        // Only the first option of each product sits flush; later options get a
                        // _10sdp gap above them.
                        if (optionIndex > 0) {
                            layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen._10sdp)
                        }
                        addView(itemView, layoutParams)
                        // The first row added across the whole call is selected by default, and
                        // every later row is drawn unselected.
                        if (selectedView == null) {
                            selectedView = itemView
                            itemView.setSelectedView(true)
                        } else {
                            itemView.setSelectedView(false)
                        }
                        itemView.setOnClickListener {
                            // Tapping the row that is already selected does nothing; otherwise the
                            // old row is dimmed before this one is highlighted.
                            if (selectedView == itemView) {
                                return@setOnClickListener
                            }
                            selectedView?.setSelectedView(false)
                            itemView.setSelectedView(true)
                            selectedView = itemView
                        }
                    }
                }
            }

            // One-time lifetime purchases
            inappDetails.forEach { productDetail ->
                productDetail.lifetimePrice?.let {
                    val itemView = PlanItemView(context)
                    itemView.setTextColor(Color.BLACK)
                    // Lifetime rows show currency and amount directly rather than a preformatted
                    // price string.
                    itemView.setText("${it.currency} ${it.amount} - ${resources.getString(R.string.lifetime_access)}")
                    itemView.setDesText(context.resources.getString(R.string.lifetime_detail))
                    // The single-argument PlanTag constructor leaves option null, which marks this
                    // row as a one-time purchase.
                    itemView.tag = PlanTag(productDetail)
                    itemView.isSaveEnabled = false

                    val height = context.resources.getDimensionPixelOffset(R.dimen.in_app_item_height)
                    val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height)
                    // Lifetime rows always get a larger _20sdp gap, even when one is first.
                    layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen._20sdp)

                    addView(itemView, layoutParams)
                    // Becomes selected only if no subscription row was added earlier.
                    if (selectedView == null) {
                        selectedView = itemView
                        itemView.setSelectedView(true)
                    } else {
                        itemView.setSelectedView(false)
                    }
                    itemView.setOnClickListener {
                        if (selectedView == itemView) {
                            return@setOnClickListener
                        }
                        selectedView?.setSelectedView(false)
                        itemView.setSelectedView(true)
                        selectedView = itemView
                    }
                }
            }

        }
    }

    class SelectionRingView(context: Context) : View(context) {

        var checked = false
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.strokeWidth = 6f
            this.style = Paint.Style.STROKE
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Checked rings use the accent color. Unchecked rings clear any shader so the fixed
            // color shows plainly.
            paint.color = if (checked) {
                resources.getColor(R.color.colorAccent)
            } else {
                paint.shader = null
                Color.parseColor("#aaaaaa")
            }
            // Corner radius is 4% of the screen width, 43.2px at 1080px.
            val rx = context.resources.displayMetrics.widthPixels * 4f / 100
            val ry = context.resources.displayMetrics.widthPixels * 4f / 100
            // Insetting by 3px, half of the 6px stroke, keeps the centered stroke inside the view
            // bounds so the edges are not clipped.
            canvas.drawRoundRect(3f, 3f, width - 3f, height - 3f, rx, ry, paint)
        }
    }

    class PlanItemView(context: Context) : RelativeLayout(context) {

        val selectionRing: SelectionRingView
        val checkbox: ImageView
        val priceText: TextView
        var desText: TextView?
        var itemTextColor = 0

        init {
            // The ring is added first and fills the row, so the checkbox and texts draw on top of
            // it.
            selectionRing = SelectionRingView(context)
            addView(
                selectionRing, LayoutParams
                    .MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            // One tenth of the width (108px at 1080px) is used as horizontal padding.
            val dp10 = context.resources.displayMetrics.widthPixels / 10
            setPadding(dp10, 0, dp10, 0)
            checkbox = ImageView(context)
            // The id lets the END_OF and BELOW rules below anchor the texts to the checkbox.
            checkbox.id = 767

            checkbox.setImageResource(R.drawable.ic_text_go_premium)
            // The checkbox is a square 4% of the width (43px at 1080px), with width / 25 (43px) of
            // margin on each side.
            val checkSize = context.resources.displayMetrics.widthPixels * 4 / 100
            LayoutParams(checkSize, checkSize).apply {
                val dp4 = context.resources.displayMetrics.widthPixels / 25
                setMargins(dp4, 0, dp4, 0)
                addRule(CENTER_VERTICAL)
            }.let {
                addView(checkbox, it)
            }

            priceText = TextView(context)
            // The price text is 4% of the screen width in pixels, in bold.
            priceText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.displayMetrics.widthPixels * 4f / 100
            )
            priceText.setTypeface(null, Typeface.BOLD)
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(CENTER_VERTICAL)
                addRule(END_OF, checkbox.id)
            }.let {
                addView(priceText, it)
            }


            desText = TextView(context)
            desText!!.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.displayMetrics.widthPixels * 3f / 100
            )
            desText!!.setTypeface(null, Typeface.ITALIC)
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(BELOW, checkbox.id)
            }.apply {
                val dp4 = context.resources.displayMetrics.widthPixels / 25
                // The left margin is checkSize + 2 * dp4 (43 + 86 = 129px at 1080px), which lines
                // the description up under the price text, past the checkbox and its margins.
                setMargins(checkSize + dp4 * 2, context.resources.getDimensionPixelOffset(R.dimen._5sdp), dp4, 0)
            }.let {
                addView(desText, it)
            }
        }

        fun setText(text: String?) {
            priceText.setText(text)
        }

        fun setDesText(text: String?) {
            desText?.setText(text)
        }

        fun setTextColor(color: Int) {
            priceText.setTextColor(color)
            // Remembers the chosen color so setSelectedView can restore it after a row has been
            // dimmed.
            itemTextColor = color
        }

        fun setSelectedView(selected: Boolean) {
            selectionRing.apply {
                this.checked = selected
                // invalidate forces onDraw to repaint the ring with the new checked color.
                invalidate()
            }

            if (selected) {
                checkbox.setImageResource(R.drawable.ic_text_go_premium)
                priceText.setTextColor(itemTextColor)
            } else {
                checkbox.setImageResource(R.drawable.bg_im_not_choose)
                priceText.setTextColor(Color.parseColor("#aaaaaa"))

            }
        }
    }

    class PlanTag(
        var product: ProductDetails,
        var option: ProductDetails.ProductOption?
    ) {
        /**
         * Used for lifetime purchases, which have no product option.
         */
        constructor(product: ProductDetails) : this(product, null)
    }

    interface PremiumOnClickListener {
        /** The upgrade button was tapped with this plan selected. */
        fun onPremiumClick(tag: PlanTag)
    }

}
