package app.shoes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Галерея товара: название, бренд и все большие фото (extras "title", "brand", "imgsLarge").
 */
public class GalleryActivity extends AppCompatActivity {

    LinearLayout gallery_layout;
    TextView gallery_title, gallery_brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        gallery_layout = findViewById(R.id.gallery_layout);
        gallery_title = findViewById(R.id.gallery_title);
        gallery_brand = findViewById(R.id.gallery_brand);

        Intent intent = getIntent();
        gallery_title.setText(intent.getStringExtra("title"));
        gallery_brand.setText(intent.getStringExtra("brand"));

        // imgsLarge holds the urls of the large images separated by commas; each gets its own view.
        for (String url : intent.getStringExtra("imgsLarge").split(",")) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            gallery_layout.addView(image);
            Glide.with(this).load(url.trim()).into(image);
        }
    }
}
