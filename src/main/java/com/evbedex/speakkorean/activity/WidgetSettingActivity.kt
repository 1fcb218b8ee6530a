/*
 * Lets the user choose and order which widget items are shown, out of six fixed entries.
 * AppLoadTask builds the entries off the main thread: those whose ids come from
 * IconUtils.loadChosenOrder go into the chosen list in that order, and the rest into the available
 * list. Both lists are shown in RecyclerViews through the same AppListAdapter class. The top list
 * can be reordered by dragging through an ItemTouchHelper. savedChosen keeps the order as loaded,
 * and onStop compares chosenItems against it by id; if they differ, it submits
 * SavePositionsRunnable to a single-thread executor, which onDestroy shuts down.
 */
package com.evbedex.speakkorean.activity

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.SimpleItemAnimator
import com.factor.bouncy.BouncyNestedScrollView
import com.evbedex.speakkorean.R
import com.evbedex.speakkorean.view.CustomLinearLayoutManager
import com.evbedex.speakkorean.widget.SavePositionsRunnable
import androidx.appcompat.app.AppCompatActivity
import ha.AppItem
import util.IconUtils
import z9.BackClickListener
import z9.RemoveClickListener
import z9.ReorderTouchListener
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class WidgetSettingActivity : AppCompatActivity() {

    var topList: RecyclerView? = null
    var appList: RecyclerView? = null
    var chosenAdapter: AppListAdapter? = null
    var appsAdapter: AppListAdapter? = null

    /**
     * chosenItems backs the top adapter and is changed in place by drags. savedChosen is a
     * separate list holding the same items as loaded, so a swap in chosenItems leaves
     * savedChosen's order unchanged.
     */
    val chosenItems = ArrayList<AppItem?>()
    var savedChosen = ArrayList<AppItem?>()
    val availableItems = ArrayList<AppItem?>()
    var executor: ExecutorService? = null
    var touchHelper: ItemTouchHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The three lists start empty here and are filled only by AppLoadTask.onPostExecute.
        chosenItems.clear()
        savedChosen.clear()
        availableItems.clear()

        setContentView(R.layout.activity_edit_widget)
        topList = findViewById<RecyclerView>(R.id.list_choose)
        appList = findViewById<RecyclerView>(R.id.list_apps)

        topList?.isNestedScrollingEnabled = false
        appList?.isNestedScrollingEnabled = false

        topList?.setLayoutManager(CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false))
        appList?.setLayoutManager(CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false))

        chosenAdapter = AppListAdapter(chosenItems, true)
        appsAdapter = AppListAdapter(availableItems, false)

        topList?.setAdapter(chosenAdapter)
        appList?.setAdapter(appsAdapter)
        // A single thread runs submitted saves one at a time, in the order they were submitted.
        executor = Executors.newSingleThreadExecutor()

        (topList?.getItemAnimator() as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
        (appList?.getItemAnimator() as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

        // The LEFT swipe direction passed to SimpleCallback has no effect: getMovementFlags below
        // is overridden and allows no swipe. onSwiped is therefore never reached.
        val swipeCallback = object :
            ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: ViewHolder,
                target: ViewHolder
            ): Boolean {
                // ItemTouchHelper calls onMove each time the dragged row crosses a neighbour, so
                // swapping two positions moves the item one step at a time. For example, dragging
                // from 0 to 2 gives swap(0,1) and then swap(1,2).
                val fromPos = viewHolder.bindingAdapterPosition
                val toPos: Int = target.bindingAdapterPosition
                Collections.swap(chosenAdapter!!.items, fromPos, toPos)
                chosenAdapter!!.notifyItemMoved(fromPos, toPos)
                return true
            }

            // When a drag ends, every row is bound again. Each RemoveClickListener received its
            // position at bind time, and rebinding hands every row its current position after the
            // moves.
            override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    chosenAdapter!!.notifyDataSetChanged()
                }
            }

            override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: ViewHolder
            ): Int {
                // Drag up or down only, with no swipe. This callback is attached only to topList,
                // so only the chosen list can be reordered.
                return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.DOWN or ItemTouchHelper.UP,
                    0
                )
            }

            override fun onMoved(
                recyclerView: RecyclerView,
                viewHolder: ViewHolder,
                fromPos: Int,
                target: ViewHolder,
                toPos: Int,
                x: Int,
                y: Int
            ) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
            }
        }
        touchHelper = ItemTouchHelper(swipeCallback)
        touchHelper!!.attachToRecyclerView(topList)
        AppLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        findViewById<View>(R.id.action_back).setOnClickListener(BackClickListener(this))
        findViewById<TextView>(R.id.action_bar_label).setText(R.string.widget_button_text)
        findViewById<BouncyNestedScrollView>(R.id.nestedScrollView).setBindSpringToParent(true)
    }

    override fun onStop() {
        super.onStop()
        // Save the chosen order only when it differs from the loaded one
        var modified: Boolean = savedChosen.size != chosenItems.size
        // Sizes are compared first; when they differ, the order is not checked. Otherwise ids are
        // compared index by index: saved [1,3,2] against chosen [3,1,2] differs at index 0, so a
        // save is submitted.
        if (!modified) {
            for (i in savedChosen.indices) {
                if (savedChosen.get(i)!!.id != chosenItems.get(i)!!.id) {
                    modified = true
                    break
                }
            }
        }
        if (modified) {
            executor!!.submit(SavePositionsRunnable(this))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A save submitted in onStop still runs; the thread ends after it.
        executor?.shutdown()
    }


    /**
     * items is the list this adapter shows, either chosenItems or availableItems. showReorder is
     * true only for the chosen list.
     */
    inner class AppListAdapter(val items: ArrayList<AppItem?>, val showReorder: Boolean) :
        RecyclerView.Adapter<ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val viewInflater = (parent.getContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            // Inflated without a parent, so each row is a new view from item_delete_adapter.
            val view = viewInflater.inflate(R.layout.item_delete_adapter, null, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val itemHolder = holder as ItemViewHolder
            val item = items.get(position)
            itemHolder.appIcon.setImageDrawable(item!!.icon)
            itemHolder.nameView.setText(item.label)
            // New listeners are created on every bind. RemoveClickListener gets the adapter, the
            // item, the activity and this bind's position. ReorderTouchListener gets the activity
            // and the holder.
            itemHolder.removeIcon.setOnClickListener(
                RemoveClickListener(this, item, this@WidgetSettingActivity, position)
            )
            itemHolder.reorderIcon.setOnTouchListener(
                ReorderTouchListener(this@WidgetSettingActivity, itemHolder)
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ItemViewHolder(itemView: View) : ViewHolder(itemView) {
            var nameView: TextView
            var reorderIcon: ImageView
            var removeIcon: ImageView
            var appIcon: ImageView

            init {
                nameView = itemView.findViewById<TextView>(R.id.tvItemName)
                reorderIcon = itemView.findViewById<ImageView>(R.id.ivReorder)
                removeIcon = itemView.findViewById<ImageView>(R.id.remove_icon)
                appIcon = itemView.findViewById<ImageView>(R.id.icon_app)
                // Chosen rows show the reorder handle. Available rows keep the layout's handle
                // visibility and swap the remove icon for an add icon.
                if (showReorder) {
                    reorderIcon.setVisibility(View.VISIBLE)
                } else {
                    removeIcon.setImageResource(R.drawable.ic_add_round)
                }
            }
        }
    }

    inner class AppLoadTask : AsyncTask<Any?, Any?, Any?>() {
        /**
         * Filled on the background thread and only copied into the adapter-backed lists in
         * onPostExecute, on the main thread.
         */
        val chosenList: ArrayList<AppItem?> = ArrayList<AppItem?>()
        val availableList = ArrayList<AppItem?>()

        override fun doInBackground(vararg params: Any?): Any? {
            try {
                val allApps: HashMap<Int, AppItem?> = HashMap<Int, AppItem?>()
                // All six entries are built here with fixed ids 1 to 6 and keyed by id, so a
                // stored id can be looked up directly.
                val weatherItem = AppItem(
                    resources.getDrawable(R.drawable.ic_weather,null), resources.getString(R.string.weather), 1
                )
                allApps.put(weatherItem.id, weatherItem)
                val siriItem = AppItem(
                    resources.getDrawable(R.drawable.siri_icon,null), resources.getString(R.string.suggestions), 3
                )
                allApps.put(siriItem.id, siriItem)
                val favItem = AppItem(
                    resources.getDrawable(R.drawable.favorite_icon,null), resources.getString(R.string.favorites), 2
                )
                allApps.put(favItem.id, favItem)
                val clockItem = AppItem(
                    resources.getDrawable(R.drawable.clock_icon,null), resources.getString(R.string.clock), 6
                )
                allApps.put(clockItem.id, clockItem)
                val calendarItem = AppItem(
                    resources.getDrawable(R.drawable.calendar_icon,null),
                    resources.getString(R.string.calendar),
                    5
                )
                allApps.put(calendarItem.id, calendarItem)
                val galleryItem = AppItem(
                    resources.getDrawable(R.drawable.photos_icon,null), resources.getString(R.string.gallery), 4
                )
                allApps.put(galleryItem.id, galleryItem)
                val ids = IconUtils.loadChosenOrder(this@WidgetSettingActivity)
                val idIterator = ids.iterator()
                // Chosen items follow the order of the stored ids. For stored ids [2,6],
                // chosenList becomes [favorites, clock], and each lookup removes the entry from
                // allApps.
                while (idIterator.hasNext()) {
                    val id = idIterator.next()
                    val item = allApps.remove(id)
                    chosenList.add(item)
                }

                val chosenIterator = chosenList.iterator()
                while (chosenIterator.hasNext()) {
                    val entry = chosenIterator.next()
                    allApps.remove(entry!!.id)
                }

                // The entries left in allApps become the available list, in HashMap iteration
                // order rather than any stored order.
                val entryIterator = allApps.entries.iterator()
                while (entryIterator.hasNext()) {
                    val entry = entryIterator.next() as MutableMap.MutableEntry<*, *>
                    availableList.add(entry.value as AppItem?)
                }
            } catch (ex: Exception) {
            }
            return null
        }

        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result)
            // savedChosen and chosenItems both take the same loaded order; onStop later uses
            // savedChosen to detect a change.
            savedChosen.addAll(chosenList)
            chosenItems.addAll(chosenList)
            availableItems.addAll(availableList)
            chosenAdapter!!.notifyDataSetChanged()
            appsAdapter!!.notifyDataSetChanged()
        }
    }
}
