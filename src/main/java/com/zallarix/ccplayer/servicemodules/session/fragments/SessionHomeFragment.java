/*
 * Hosts two child fragments, the session list and the contacts page, stacked in one container and
 * switched by showing one and hiding the other when a top tab is clicked. findView keeps the tabs,
 * the tip and the search entry; bindData attaches the children or recovers them by tag and shows
 * the session list; setListener sends the three clicks to handleOnClick. showPage needs both the
 * children and the tabs to be set, and onNetworkChanged lets a caller toggle the no-network tip.
 */
package com.zallarix.ccplayer.servicemodules.session.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.servicemodules.search.views.BaseSearchActivity;
import com.zallarix.ccplayer.servicemodules.session.views.ContactsFragment;
import com.cyrovel.kxzd.R;

/**
 * The home tab "session": the session list and the contacts page, switched by the two titles on
 * top, with a tip while the network is down.
 */
public class SessionHomeFragment extends BaseFragment {

    TextView sessionTab;
    TextView contactsTab;
    View netTip;
    View searchEntry;
    SessionFragment sessionFragment;
    ContactsFragment contactsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_session_home, container, false);
    }

    @Override
    protected void findView(View layout) {
        super.findView(layout);
        sessionTab = (TextView) layout.findViewById(R.id.session_tab);
        contactsTab = (TextView) layout.findViewById(R.id.contacts_tab);
        netTip = layout.findViewById(R.id.session_net_tip);
        searchEntry = layout.findViewById(R.id.session_search);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Children are looked up by tag first so that, when the child manager has restored them,
        // they are not added a second time.
        FragmentManager fm = getChildFragmentManager();
        sessionFragment = (SessionFragment) fm.findFragmentByTag("session");
        contactsFragment = (ContactsFragment) fm.findFragmentByTag("contacts");
        // Only the session fragment is tested; both are added together, so its presence stands for
        // both.
        if (sessionFragment == null) {
            sessionFragment = new SessionFragment();
            contactsFragment = new ContactsFragment();
            // commitNow adds them synchronously, so the show and hide in showPage act on fragments
            // that are already attached.
            fm.beginTransaction()
                    .add(R.id.session_home_content, sessionFragment, "session")
                    .add(R.id.session_home_content, contactsFragment, "contacts")
                    .commitNow();
        }
        showPage(0);
    }

    @Override
    protected void setListener() {
        super.setListener();
        sessionTab.setOnClickListener(this);
        contactsTab.setOnClickListener(this);
        searchEntry.setOnClickListener(this);
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        if (v.getId() == R.id.session_tab) {
            showPage(0);
        } else if (v.getId() == R.id.contacts_tab) {
            showPage(1);
        } else if (v.getId() == R.id.session_search) {
            startActivity(BaseSearchActivity.createSearchAllIntent(getActivity()));
        }
    }

    /** 0 the session list, 1 the contacts. */
    public void showPage(int page) {
        // Any value other than 0 shows contacts, but only 1 marks the contacts tab selected.
        Fragment show = page == 0 ? sessionFragment : contactsFragment;
        Fragment hide = page == 0 ? contactsFragment : sessionFragment;
        // The AllowingStateLoss variant does not throw when it is called after the state was
        // saved.
        getChildFragmentManager().beginTransaction().show(show).hide(hide).commitNowAllowingStateLoss();
        sessionTab.setSelected(page == 0);
        contactsTab.setSelected(page == 1);
    }

    /**
     * From HomeActivity's connectivity receiver: the tip shows while no network is up.
     */
    public void onNetworkChanged(boolean isConnected) {
        // netTip is null until findView runs, so an earlier call is ignored.
        if (netTip != null) {
            netTip.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        }
    }
}
