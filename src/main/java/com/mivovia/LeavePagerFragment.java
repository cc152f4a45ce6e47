package com.mivovia;

import com.helper.BaseFragment;
import com.mivovia.interfaces.OnLeaveLoadedListener;

/**
 * A pager holding the leave screens, told when the leaves are loaded. The app opens the leave
 * screens as DashBoardActivity's feature tabs, so nothing creates it.
 */
public class LeavePagerFragment extends BaseFragment implements OnLeaveLoadedListener {

    /**
     * There is nothing to refresh. The method only satisfies OnLeaveLoadedListener.
     */
    @Override
    public void onLeaveLoaded() {
    }
}
