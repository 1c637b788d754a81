/*
 * Base list adapter over an optional list of items: count, item lookup and ids are taken from that
 * list, and the helper methods edit it in place. Subclasses draw rows using the shared context and
 * inflater. None of the edit methods call notifyDataSetChanged.
 */
package com.zenvolio.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  继承SuperAdapter必须实现getView()这个方法.
 */
public abstract class SuperAdapter<E> extends BaseAdapter{

    protected Context context;
    protected LayoutInflater layoutInflater;
    /**
     * May be null; every reader treats null as an empty list.
     */
    private List<E> entities;
    public SuperAdapter(Context ctx){
        this(ctx, null);
    }

    public SuperAdapter(Context ctx,List<E> entities){
        context = ctx;
        this.entities = entities;
        layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public E getItem(int i) {
        // A missing list or an out-of-range index gives null, so getItem(3) on a three-item list
        // returns null.
        return entities == null || i<0 || i >= entities.size()?null:entities.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public int getCount() {
        return entities == null?0:entities.size();
    }

    public List<E> getEntities() {
        return entities;
    }

    public void setEntities(List<E> entities) {
        this.entities = entities;
    }

    public void addEntities(List<E> entities){
        // With no list yet, the passed list itself is kept, so later edits here also change the
        // caller's list.
        if(this.entities == null) this.entities = entities;
        else{
            this.entities.addAll(entities);
        }
    }

    public void addEntity(E entity){
        // The first single add creates the list when none was set.
        if(entities == null) entities = new ArrayList<>();
        entities.add(entity);
    }

    public void removeEntity(E entity){
        if(entities != null)entities.remove(entity);
    }

    public void removeEntities(List<E> entities){
        if(this.entities != null)this.entities.removeAll(entities);
    }

    public void clearEntities() {
        if(entities != null)entities.clear();
    }

    public boolean contains(E entity){
        return entities != null && entities.contains(entity);
    }
}
