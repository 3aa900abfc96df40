/*
 * Binds a list of model entries into swipeable RecyclerView rows, one layout per row. Each row
 * gets a numbered title, a start-to-stop time text and seven day labels that are highlighted or
 * plain according to the entry's day flags. The hosting screen supplies the list and can register
 * two callbacks, one for tapping the row front and one for tapping the delete card. Both callbacks
 * receive the row's current layout position. Listeners must be set before rows are bound, because
 * binding only attaches click handlers for listeners that already exist.
 */
package com.torlerix.iotliving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerix.iotliving.R;
import com.torlerix.iotliving.model.AdvanTimeMoSchModel;
import com.torlerix.iotliving.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class UILight_ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The list passed to the constructor is stored directly rather than copied, so changes the
     * caller makes to it appear after the adapter is notified. A null argument is replaced with an
     * empty list, so this field is never null after construction.
     */
    private List<AdvanTimeMoSchModel> advantime;
    private LayoutInflater mLayoutInflater;

    /**
     * Optional; when null, binding leaves the delete card without a click handler.
     */
    private OnDeleteClickListener mOnDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener mOnDeleteClickListener) {
        this.mOnDeleteClickListener = mOnDeleteClickListener;
    }

    /**
     * Optional; when null, binding leaves the row front without a click handler.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    public interface OnDeleteClickListener
    {
        void onDeleteClick(int position);
    }

    public UILight_ArticleAdapter(Context context, List<AdvanTimeMoSchModel> advantime) {
        this.context = context;
        if(advantime == null){
            this.advantime = new ArrayList<AdvanTimeMoSchModel>();
        }else{
            this.advantime = advantime;
        }
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent's layout params apply while RecyclerView
        // itself handles attaching the row.
        View view = mLayoutInflater.inflate(R.layout.item_article_advantime, parent, false);
        return new AdvanTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            AdvanTimeViewHolder advantimeHolder = (AdvanTimeViewHolder) holder;
            // The day array must hold at least seven elements, because indexes 0 to 6 are read
            // below; a shorter array throws ArrayIndexOutOfBoundsException. Only the value 1
            // counts as selected, and every other value, including 0 or 2, renders the plain
            // style.
            int day[] = advantime.get(position).getDay();

            // Both branches always set the background and the text colour. This is needed because
            // holders are recycled, so a row that was highlighted would otherwise keep its
            // highlight when it is rebound to an unselected entry. Selected labels get white text,
            // and unselected labels get the theme blue colour.
            if (day[0] == 1) {
                advantimeHolder.advantime_1.setBackgroundResource(R.drawable.advantime_shape_selected);
                advantimeHolder.advantime_1.setTextColor(0xffffffff);
            }else{
                advantimeHolder.advantime_1.setBackgroundResource(R.drawable.advantime_shape);
                advantimeHolder.advantime_1.setTextColor(context.getResources().getColor(R.color.theme_blue));
            }

            if (day[1] == 1) {
                advantimeHolder.advantime_2.setBackgroundResource(R.drawable.advantime_shape_selected);
                advantimeHolder.advantime_2.setTextColor(0xffffffff);
            }else{
                advantimeHolder.advantime_2.setBackgroundResource(R.drawable.advantime_shape);
                advantimeHolder.advantime_2.setTextColor(context.getResources().getColor(R.color.theme_blue));
            }

            if (day[2] == 1) {
                advantimeHolder.advantime_3.setBackgroundResource(R.drawable.advantime_shape_selected);
                advantimeHolder.advantime_3.setTextColor(0xffffffff);
            }else{
                advantimeHolder.advantime_3.setBackgroundResource(R.drawable.advantime_shape);
                advantimeHolder.advantime_3.setTextColor(context.getResources().getColor(R.color.theme_blue));
            }

            if (day[3] == 1) {
                advantimeHolder.advantime_4.setBackgroundResource(R.drawable.advantime_shape_selected);
                advantimeHolder.advantime_4.setTextColor(0xffffffff);
            }else{
                advantimeHolder.advantime_4.setBackgroundResource(R.drawable.advantime_shape);
                advantimeHolder.advantime_4.setTextColor(context.getResources().getColor(R.color.theme_blue));
            }

            if (day[4] == 1) {
                advantimeHolder.advantime_5.setBackgroundResource(R.drawable.advantime_shape_selected);
                advantimeHolder.advantime_5.setTextColor(0xffffffff);
            }else{
                advantimeHolder.advantime_5.setBackgroundResource(R.drawable.advantime_shape);
                advantimeHolder.advantime_5.setTextColor(context.getResources().getColor(R.color.theme_blue));
            }

            if (day[5] == 1) {
                advantimeHolder.advantime_6.setBackgroundResource(R.drawable.advantime_shape_selected);
                advantimeHolder.advantime_6.setTextColor(0xffffffff);
            }else{
                advantimeHolder.advantime_6.setBackgroundResource(R.drawable.advantime_shape);
                advantimeHolder.advantime_6.setTextColor(context.getResources().getColor(R.color.theme_blue));
            }

            if (day[6] == 1) {
                advantimeHolder.advantime_7.setBackgroundResource(R.drawable.advantime_shape_selected);
                advantimeHolder.advantime_7.setTextColor(0xffffffff);
            }else{
                advantimeHolder.advantime_7.setBackgroundResource(R.drawable.advantime_shape);
                advantimeHolder.advantime_7.setTextColor(context.getResources().getColor(R.color.theme_blue));
            }

            // Numbering is 1-based from the adapter position. Position 0 shows the label text
            // followed by " 1", and position 4 shows it followed by " 5".
            advantimeHolder.advantime_id.setText(context.getString(R.string.ADD_Jake_Bufang_Sch) + " " + (position + 1));
            // The two values are joined by string concatenation with " - " between them. For
            // example, a start of 08:00 and a stop of 09:30 display as "08:00 - 09:30".
            advantimeHolder.advantime_context.setText(advantime.get(position).getStarttime() + " - " + advantime.get(position).getStoptime());

        if(mOnItemClickListener != null)
        {
            advantimeHolder.layout_front.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is read when the tap happens instead of using the bind-time
                    // position parameter. This keeps the reported index correct after items above
                    // this row have been inserted or removed without this row being rebound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(pos);
                }
            });
        }

        // The delete card reports its position through a separate callback from the row front. The
        // adapter does not remove the item itself, so the listener must change the list and notify
        // the adapter.
        if(mOnDeleteClickListener != null)
        {
            advantimeHolder.cvDelete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int pos = holder.getLayoutPosition();
                    mOnDeleteClickListener.onDeleteClick(pos);
                }
            });
        }
    }

    /**
     * Returns the list size, so an empty list, including one created from a null constructor
     * argument, shows no rows.
     */
    @Override
    public int getItemCount() {
        if (this.advantime != null) {
            return advantime.size();
        } else {
            return 0;
        }
    }

    private void initDay(int day[], AdvanTimeViewHolder holder) {
    }

    /**
     * Caches the view lookups for one row so that they run once per inflated view rather than on
     * every bind.
     */
    class AdvanTimeViewHolder extends RecyclerView.ViewHolder {
        TextView advantime_id, advantime_context;
        TextView advantime_1, advantime_2, advantime_3, advantime_4, advantime_5, advantime_6, advantime_7;
        CardView cvDelete;
        RelativeLayout layout_front;
        SwipeLayout swipeLayout;

        /**
         * Each ID must exist in the row layout, or the matching field stays null and binding fails
         * when it uses that field.
         */
        public AdvanTimeViewHolder(View view) {
            super(view);
            advantime_id = view.findViewById(R.id.advantime_id);
            cvDelete = view.findViewById(R.id.cv_Delete);
            advantime_context = view.findViewById(R.id.advantime_context);

            advantime_1 = view.findViewById(R.id.advantime_1);
            advantime_2 = view.findViewById(R.id.advantime_2);
            advantime_3 = view.findViewById(R.id.advantime_3);
            advantime_4 = view.findViewById(R.id.advantime_4);
            advantime_5 = view.findViewById(R.id.advantime_5);
            advantime_6 = view.findViewById(R.id.advantime_6);
            advantime_7 = view.findViewById(R.id.advantime_7);
            swipeLayout = view.findViewById(R.id.swipe_layout);

            layout_front = view.findViewById(R.id.layout_front);
        }
    }

}
