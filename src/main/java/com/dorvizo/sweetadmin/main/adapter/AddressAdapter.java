/*
 * Feeds a list of address beans to a spinner-style AdapterView, with one name per row inflated
 * from item_spinner. The adapter works directly on the list given to its constructor, so
 * setAddresses and clearAddresses change the caller's list and then call notifyDataSetChanged to
 * redraw.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends BaseAdapter{

    private Context context;
    private List<AddressBean> addresses;

    public AddressAdapter(Context context, List<AddressBean> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so any other holder of
     * the same list sees the new entries too.
     */
    public void setAddresses(List<AddressBean> beans){
        addresses.clear();
        addresses.addAll(beans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return getAddress(i);
    }

    public AddressBean getAddress(int position){
        return addresses.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AddressHolder holder;
        if(view == null){
            // A row is inflated only when there is no recycled view; AddressHolder stores itself
            // as the tag so later recycles can skip findViewById.
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner,viewGroup,false);
            holder = new AddressHolder(view);
        }else{
            holder = (AddressHolder) view.getTag();
        }

        holder.nameText.setText(addresses.get(i).getName());
        return view;
    }

    /**
     * Empties the shared list, so getCount then returns 0 and the view shows no rows.
     */
    public void clearAddresses() {
        addresses.clear();
        notifyDataSetChanged();
    }

    class AddressHolder{
        TextView nameText;

        public AddressHolder(View view) {
            nameText = view.findViewById(R.id.tv_content);
            view.setTag(this);
        }
    }

}
