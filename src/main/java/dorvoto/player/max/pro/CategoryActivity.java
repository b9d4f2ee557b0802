/*
 * Screen listing one folder's videos. It reads a MediaItem from the launching Intent, shows its
 * name as the title, and places a FolderVideosFragment for the item's id into R.id.main; tapping
 * the title image closes the screen.
 */
package dorvoto.player.max.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.FolderVideosFragment;
import unnamed.MediaItem;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    private TextView titleView;
    private ImageView titleImage;
    private MediaItem track;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        intent = getIntent();
        // The caller must put a MediaItem under "EXTRA_TRACK"; without it track is null and
        // getName below throws.
        track = intent.getParcelableExtra("EXTRA_TRACK");
        titleView = (TextView) findViewById(R.id.title);
        titleImage = (ImageView) findViewById(R.id.titleImage);
        titleImage.setOnClickListener(this);
        titleView.setText(track.getName());
        showFragment(FolderVideosFragment.newInstance(track.getId()));
    }

    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.titleImage :{
                finish();
                break;
            }
        }
    }
        

    @Override
    protected void showFragment(Fragment fragment){
        if (fragment != null){
            getSupportFragmentManager().beginTransaction().replace(R.id.main,fragment).commit();
        }
    }


}
