/*
 * Binds one promoted-app row from the listitem_techno layout, which StartActivity.AppAdapter
 * inflates. The constructor looks up the icon, the name, the card container and a linear layout
 * once, so binding can set them directly without more view searches. The adapter shown fills only
 * the icon and the name.
 */
package dorvoto.player.max.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppViewHolder extends RecyclerView.ViewHolder {
    public TextView reeva_application_application_name;
    public ImageView reeva_application_icon;
    public RelativeLayout reeva_technolorel_cardList;
    public LinearLayout ll_adl;

    public AppViewHolder(View view) {
        super(view);
        reeva_application_icon = (ImageView) view.findViewById(R.id.appicon);
        reeva_application_application_name = (TextView) view.findViewById(R.id.appname);

        reeva_technolorel_cardList=(RelativeLayout)view.findViewById(R.id.rel_cardList);
        ll_adl = (LinearLayout) view.findViewById(R.id.ll_adl);
    }
}
