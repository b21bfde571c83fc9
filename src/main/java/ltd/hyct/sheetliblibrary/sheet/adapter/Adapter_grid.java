/*
 * Shows KeyIterm entries as grid cells, each inflated from keyiterm_layout with either an image or
 * a text label. setList swaps the data, and getView reuses recycled cells through a ViewHolder
 * kept in the view tag.
 */
package ltd.hyct.sheetliblibrary.sheet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ltd.hyct.sheetliblibrary.R;

public class Adapter_grid extends BaseAdapter {
    LayoutInflater inflater;
    Context mycontext;
    /**
     * Starts empty, so the adapter reports zero cells until setList supplies entries.
     */
    private ArrayList<KeyIterm> list= new ArrayList<>();
    public Adapter_grid(Context context){
        mycontext=context;
        inflater= LayoutInflater.from(mycontext);
    }
    @Override
    public int getCount() {
        if(list!=null)
            return list.size();
        return -1;
    }

    @Override
    public Object getItem(int position) {
        if(list!=null)
            return list.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private class ViewHolder{
        ImageView imageview;
        TextView text;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(list==null)return null;
        ViewHolder holder;
        // Inflating only when no recycled view is given, and caching both child lookups in the
        // tag, avoids repeated findViewById calls while scrolling.
        if(convertView==null) {
            convertView = inflater.inflate(R.layout.keyiterm_layout, null);
            holder=new ViewHolder();
            holder.imageview = (ImageView) convertView.findViewById(R.id.image);
            holder.text = (TextView) convertView.findViewById(R.id.keyiterm_text);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // A nonzero resource id selects image mode and zero selects text mode; both visibilities
        // are set every time because a recycled cell may still be in the other mode.
        if(list.get(position).getResourceId()!=0) {
            holder.text.setVisibility(View.GONE);
            holder.imageview.setVisibility(View.VISIBLE);
            holder.imageview.setImageResource(list.get(position).getResourceId());
        }
        else{
            holder.text.setVisibility(View.VISIBLE);
            holder.imageview.setVisibility(View.GONE);
            holder.text.setText(list.get(position).getText());
        }
        return convertView;
    }
    /**
     * Keeps a reference to the caller's list, not a copy, and sends no change notification itself.
     */
    public void setList(ArrayList<KeyIterm> list1){
        list=list1;
    }
    public ArrayList<KeyIterm> getlist(){
        return list;
    }

}
