package com.torlerix.iotliving.searchbox.custom;

public interface IOnSearchClickListener {

    /**
     * The search was confirmed with keyword; "" asks for the whole list.
     */
    void OnSearchClick(String keyword);
}
