/*
 * Feeds the sliding menu's ListView from the fragment's menuItems list. getView binds each Cell's
 * icon, title, optional info text, background and loading state onto a row. The view holder for
 * each row is stored back in its Cell's content field. SlidingMenuFragment later edits those same
 * holders directly when the selection or loading state changes, so the adapter and the fragment
 * share each row's widgets through the Cell.
 */
package com.daltetec.lib.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.ColorResources;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.incident.ViewUtils;
import com.daltetec.lib.ui.listitems.Cell;
import com.daltetec.lib.ui.listitems.SlidingMenuItemViewHolder;

final class SlidingMenuAdapter extends BaseAdapter {
   
   private SlidingMenuAdapter(SlidingMenuFragment slidingMenuFragment) {
        fragment = slidingMenuFragment;
   }

   SlidingMenuAdapter(SlidingMenuFragment slidingMenuFragment, byte ignored) {
        this(slidingMenuFragment);
   }

   @Override
   public final int getCount() {
       return fragment.menuItems.size();
   }

   @Override
   public final Object getItem(int position) {
      return (Cell) fragment.menuItems.get(position);
   }

   @Override
   public final long getItemId(int position) {
      // Ids are simply the positions, so row 3 has id 3.
      return (long) position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      SlidingMenuItemViewHolder holder;
      // convertView only signals that the list is recycling a row. The view returned is the one
      // already stored in this position's Cell, never convertView itself. A new row is inflated
      // whenever convertView is null or the Cell has no holder yet.
      if(convertView != null && fragment.menuItems.get(position).content != null) {
         holder = fragment.menuItems.get(position).content;
      } else {
         holder = new SlidingMenuItemViewHolder();
         View rowView = LayoutInflater.from(fragment.getActivity()).inflate(Layouts.slidingmenu_row, null);
         holder.icon = (ImageView) rowView.findViewById(ViewIds.imageViewIcon);
         holder.title = (TextView) rowView.findViewById(ViewIds.textViewTitle);
         holder.loadingSpinner = (ImageView) rowView.findViewById(ViewIds.imageViewLoadingSpinner);
         holder.info = (TextView) rowView.findViewById(ViewIds.textViewInfo);
         holder.rowView = rowView;
         holder.title.setTypeface(fragment.typeface);
         holder.info.setTypeface(fragment.typeface);
         // Storing the holder in the Cell is what lets the fragment reach a row's widgets, for
         // example row 3's spinner in onOpen().
         fragment.menuItems.get(position).content = holder;
      }

      holder.icon.setImageResource(fragment.menuItems.get(position).icon);
      holder.title.setText(fragment.menuItems.get(position).title);
      // The info line is shown only for non-null, non-empty text; otherwise it is GONE.
      if(fragment.menuItems.get(position).text != null && !fragment.menuItems.get(position).text.isEmpty()) {
         holder.info.setText(fragment.menuItems.get(position).text);
         holder.info.setVisibility(View.VISIBLE);
      } else {
         holder.info.setVisibility(View.GONE);
      }

      // selected marks the selected row, which gets selectedBackground; the others get background.
      if(fragment.menuItems.get(position).selected) {
         holder.rowView.setBackgroundResource(fragment.menuItems.get(position).selectedBackground);
      } else {
         holder.rowView.setBackgroundResource(fragment.menuItems.get(position).background);
      }

      if(fragment.menuItems.get(position).loading) {
         holder.loadingSpinner.startAnimation(fragment.loadingAnimation);
         holder.loadingSpinner.setVisibility(View.VISIBLE);
         // The title colour is changed only on this branch. The else branch leaves the colour as
         // it is; the fragment's showVideosRow sets it when loading ends.
         holder.title.setTextColor(fragment.getResources().getColor(ColorResources.sliding_menu_loading));
      } else {
         holder.loadingSpinner.clearAnimation();
         holder.loadingSpinner.setVisibility(View.GONE);
      }

      ViewUtils.adjustView(holder.rowView);
      return  holder.rowView;
   }

    /**
     * The typeface, loading animation and menuItems read through this field are all set in the
     * fragment's onActivityCreated, which must run before the list asks for rows.
     */
    final SlidingMenuFragment fragment;
}
