package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the plaza's daily-pictures gallery opens the picture lists, as a tap on the section does.
 */
class AdGalleryItemClickListener implements AdapterView.OnItemClickListener {

    private final PlazaFragment fragment;

    AdGalleryItemClickListener(PlazaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onClick(fragment.mjtjView);
    }
}
