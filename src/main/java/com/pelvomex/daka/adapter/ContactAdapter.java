/*
 * Turns a list of contact names into a RecyclerView list grouped by initial letter, with header
 * rows between groups, and sends a tapped name to SelectActivity.sendData. The constructor and
 * setList both run handleContact, which rebuilds resultList and characterList from scratch.
 * getItemViewType and onCreateViewHolder pick the holder from each Contact's stored type ordinal.
 * getScrollPosition maps a header letter to its row index so the list can jump to that section.
 */
package com.pelvomex.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvomex.daka.R;
import com.pelvomex.daka.activity.SelectActivity;
import com.pelvomex.daka.bean.Contact;
import com.pelvomex.daka.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SelectActivity mActivity;
    private LayoutInflater mLayoutInflater;
    private List<String> mContactNames;
    private List<String> mContactList;
    private Context mContext;
    private List<Contact> resultList;
    public String mType;
    private List<String> characterList;

    /**
     * The ordinals are stored in Contact as the view type, so reordering these constants changes
     * which layout each row uses.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_CHARACTER, ITEM_TYPE_CONTACT
    }

    public class CharacterHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public CharacterHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.character);
        }
    }

    public class ContactHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;

        public ContactHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.contact_name);
        }
    }

    public ContactAdapter(SelectActivity activity,Context context, ArrayList<String> arrayList, String type) {
        this.mContext = context;
        this.mType = type;
        this.mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContactNames = arrayList;
        handleContact();
    }

    /**
     * Keys each name with Utils.getPingYin and keeps a list of names per key, so names that share
     * a key are handed out in input order by remove(0). The keys are sorted with
     * ContactComparator, which puts non-letters last. A header is added before the first key of
     * each letter A–Z, and a single "#" header before the first key that does not start with a
     * letter. For example, keys bob, alice and 9x give the rows A, alice, B, bob, #, 9x.
     */
    private void handleContact() {
        mContactList = new ArrayList<>();
        Map<String, List<String>> mapContacts = new HashMap<String, List<String>>();
        for (int i = 0; i < mContactNames.size(); i++) {
            String pinyin = Utils.getPingYin(mContactNames.get(i));
            if (!mapContacts.containsKey(pinyin)) mapContacts.put(pinyin, new ArrayList<String>());
            mapContacts.get(pinyin).add(mContactNames.get(i));
            mContactList.add(pinyin);
        }
        //拼音排序
        Collections.sort(mContactList,new ContactComparator());
        //构造页面的数据
        resultList = new ArrayList<>();
        characterList = new ArrayList<>();
        for(int i=0;i<mContactList.size();i++){
            String pinyin = mContactList.get(i);
            // Every key must be non-empty, because charAt(0) throws on an empty string.
            String character = ("" + pinyin.charAt(0)).toUpperCase(Locale.ENGLISH);
            if(!characterList.contains(character)) {
                // For a one-character string, hashCode equals the char code, so 65–90 is exactly
                // A–Z.
                if(character.hashCode()>=65 && character.hashCode()<=90){
                    characterList.add(character);
                    resultList.add(new Contact(character, ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()));
                }else{
                    if(!characterList.contains("#")){
                        characterList.add("#");
                        resultList.add(new Contact("#", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()));
                    }
                }
            }
            resultList.add(new Contact(mapContacts.get(pinyin).remove(0), ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal()));
        }

    }

    @Override
    public int getItemCount() {
        return resultList==null?0:resultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return resultList.get(position).getmType();
    }

    /**
     * Returns the first row whose name equals the letter, which is that section's header because
     * headers are added before their names, or -1 when the list has no such section.
     */
    public int getScrollPosition(String character) {
        if (characterList.contains(character)) {
            for(int i=0;i<resultList.size();i++){
                if(resultList.get(i).getmName().equals(character)){
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CharacterHolder){
            CharacterHolder characterHolder = (CharacterHolder) holder;
            characterHolder.mTextView.setText(resultList.get(position).getmName());
        }else if(holder instanceof ContactHolder){
            ContactHolder contactHolder = (ContactHolder) holder;
            contactHolder.mTextView.setText(resultList.get(position).getmName());
            contactHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.sendData(resultList.get(position).getmName());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {
            return new CharacterHolder(mLayoutInflater.inflate(R.layout.item_character,parent,false));
        }
        return new ContactHolder(mLayoutInflater.inflate(R.layout.item_contact,parent,false));
    }

    /**
     * Replaces the source names and rebuilds every row before notifying, so the whole list
     * redraws.
     */
    public void setList(List<String> list){
        mContactNames = list;
        handleContact();
        notifyDataSetChanged();
    }
}
