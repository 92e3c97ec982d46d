/*
 * Creates a new tool fragment for a page when the fragment manager asks for one. The three pages
 * are backed by BackgroundFragment, ShadowFragment and ScaleFragment.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import pea.nocrop.squarepic.dp.Fragement.BackgroundFragment;
import pea.nocrop.squarepic.dp.Fragement.ScaleFragment;
import pea.nocrop.squarepic.dp.Fragement.ShadowFragment;

/** The editor's tool pages: 0 background, 1 shadow, 2 scale. */
public class EditToolsPagerAdapter extends FragmentPagerAdapter {

    public EditToolsPagerAdapter(FragmentManager fm) {
        // Only the visible page is resumed; the other created pages stay at the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BackgroundFragment();
            case 1:
                return new ShadowFragment();
            // Any position past 1 gives the scale page, and getCount keeps positions within 0 to
            // 2.
            default:
                return new ScaleFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
