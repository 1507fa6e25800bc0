/*
 * Pager adapter with exactly two pages. It reflectively creates a fragment of class T for page 0
 * and of class V for page 1, using each class's no-argument constructor. Titles come from a list
 * of string resource IDs. instantiateItem records the fragment that is actually attached for each
 * page, so callers can reach the live instances through getTFragment and getVFragment.
 */
package com.jalvora.histor.ui.adapters.ezipc;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalvora.histor.filesmodel.HSApplication;

import java.util.List;

public class GenericFragmentPagerAdapter<T extends Fragment, V extends Fragment> extends FragmentPagerAdapter {
    List<Integer> titles;

    Class<T> tClass;

    Class<V> vClass;

    T tFragment;
    V vFragment;

    public GenericFragmentPagerAdapter(FragmentManager fm, Class<T> t, Class<V> v, List<Integer> list) {
        super(fm);
        this.tClass = t;
        this.vClass = v;
        this.titles = list;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The list must hold at least two IDs, one per page. Each ID is resolved through the
        // application-wide context.
        return HSApplication.mContext.getString(titles.get(position));
    }

    @Override
    public Fragment getItem(int position) {
        // If reflection fails, the error is printed and null is returned for that page.
        if (position == 0) {
            try {
                return tClass.newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        } else if (position == 1) {
            try {
                return vClass.newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed at two to match the two fragment classes.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds instead of
        // calling getItem. Caching the result here means the getters return the fragment actually
        // on screen. Each getter returns null until its page has been instantiated.
        Object object = super.instantiateItem(container, position);
        if (position == 0) {
            if (tClass.isInstance(object)) {
                tFragment = (T) object;
            }
        } else if (position == 1) {
            if (vClass.isInstance(object)) {
                vFragment = (V) object;
            }
        }
        return object;
    }

    public T getTFragment() {
        return tFragment;
    }

    public V getVFragment() {
        return vFragment;
    }
}
