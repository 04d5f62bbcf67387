package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills the list view with Entities
 *
 */
public class EntityListAdapter extends BaseListAdapter<ParcelableBaseEntity> {
	
	private Map<Character,Integer> alphaColorIndex = new HashMap<Character,Integer>();
	private String currencySymbol;

	/**
	 * Initialize the list adapter
	 * @param list - list of entities
	 * @param context - context of activity
	 * @param currencySymbol - currency symbol
	 */
	public EntityListAdapter(List<ParcelableBaseEntity> list, Context context,String currencySymbol) {
		super(list,context);
		// Kept for subclasses or rows that show prices. May be null if the application has none.
		this.currencySymbol = currencySymbol;
	}


	/**
	 * Fill a row in the list with values of an Entity
	 * @param position - position of this row
	 * @param convertView - convert view
	 * @param parent - parent
	 * @return view of this row.
	 */
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
    	EntityViewHolder holder;
    	// A new row is inflated only when there is no recycled view to reuse.
    	if (view == null) {
    		view = inflater.inflate(R.layout.entity_list_item, null);    
    		holder = new EntityViewHolder();
    		holder.entityIdText = (TextView)view.findViewById(R.id.entity_id);
    		holder.entityNameText = (TextView)view.findViewById(R.id.entity_name);
    		holder.entityStatusText = (TextView)view.findViewById(R.id.entity_status);
    		view.setTag(holder);
        }
    	else holder = (EntityViewHolder) convertView.getTag();
    	
        // determine background color. Alternate row background
        if(position%2 == 0)
        {
        	// Even rows use action_item_background and odd rows white. The color is set on every
        	// call because a recycled view keeps its old color.
        	view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        }
        else
        {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        
    	ParcelableBaseEntity formEntity = getItem(position);

    	// Ids of 0 or below are not shown. An id of 17 shows as " (17)".
    	if (formEntity.getEntityId() > 0){
    		String stringBuilder = " (" + formEntity.getEntityId() + ")";
    		holder.entityIdText.setText(stringBuilder + "");
    	} else {
    		holder.entityIdText.setText("");
    	}
    	
    	if(formEntity.getCustomStatus() != null && formEntity.getCustomStatus().length() > 0){
    		holder.entityStatusText.setText(formEntity.getCustomStatus());           
    	} else {
    		holder.entityStatusText.setText("");
    	}
    	
    	if(formEntity.getName() != null && formEntity.getName().length() > 0){
    		// Long names are cut with StringUtil.shortenString at a limit of 50.
    		holder.entityNameText.setText(StringUtil.shortenString(formEntity.getName(),50));           
    	} else {
    		holder.entityNameText.setText("");
    	}

    	
    	return view;
    }
    
    /**
     * Caches the row's TextViews in the view's tag for reuse.
     */
    class EntityViewHolder {
        TextView entityIdText;
        TextView entityNameText;
        TextView entityStatusText;
    }
}
