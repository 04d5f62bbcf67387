/*
 * Renders each warehouse as a list row with its name, a type label and, for the user's default
 * warehouse, the user name. It uses the view-holder pattern, so recycled rows skip the
 * findViewById lookups. Rows alternate between two background colours by position.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;

import java.util.List;

public class WarehouseListAdapter extends BaseListAdapter<ParcelableWarehouse> {
    /**
     * Shown only in rows flagged as the user's default warehouse, and never for store-type
     * warehouses.
     */
    String username = null;
    
    public WarehouseListAdapter(List<ParcelableWarehouse> listItems, Context context, String username) {
        super(listItems, context);
        this.username = username;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WarehouseViewHolder holder = null;
        // A new row is inflated and its three text views are cached in its tag; a recycled row
        // reuses the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.warehouse_list_item, null);
            holder = new WarehouseViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.warehouse_name_text);
            holder.warehouseType = (TextView) convertView.findViewById(R.id.warehouse_type_text);
            holder.warehouseUser = (TextView) convertView.findViewById(R.id.warehouse_user_text);
            convertView.setTag(holder);
        } else {
            holder = (WarehouseViewHolder) convertView.getTag();
        }

        // Even positions (0, 2, 4) get the action-item colour and odd ones white; both branches
        // set a colour because a recycled row keeps its old one.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        ParcelableWarehouse currentWarehouse = getItem(position);
        StringBuilder name = new StringBuilder();
        // A default warehouse named Main shows as Main followed directly by the bracketed default
        // text, with no space before the bracket.
        name.append(currentWarehouse.getName());
        if (currentWarehouse != null && currentWarehouse.isDefaultWarehouse()) {
            name.append("(").append(context.getResources().getString(R.string.default_warehouse)).append(")");
        }
        holder.name.setText(name.toString());
        // Cleared first because a recycled row may still show a user name from another warehouse.
        holder.warehouseUser.setText("");

        // type 1 is a truck, type 2 a store
        if (currentWarehouse.getWarehouseTypeId() > 0) {
            if (currentWarehouse.getWarehouseTypeId() == 1) {
                holder.warehouseType.setText(context.getResources().getText(R.string.warehouse_type_truck));
                if (currentWarehouse.isUserDefaultWarehouse()) {
                    holder.warehouseUser.setText(username);
                }
            } else if (currentWarehouse.getWarehouseTypeId() == 2) {
                holder.warehouseType.setText(context.getResources().getText(R.string.warehouse_type_store));
            }
        } else {
            holder.warehouseType.setText("");
            if (currentWarehouse.isUserDefaultWarehouse()) {
                holder.warehouseUser.setText(username);
            }
        }

        return convertView;
    }

    /**
     * Keeps a row's text views so getView can update them without searching the layout again.
     */
    class WarehouseViewHolder {
        TextView name;
        TextView warehouseType;
        TextView warehouseUser;
    }
}
