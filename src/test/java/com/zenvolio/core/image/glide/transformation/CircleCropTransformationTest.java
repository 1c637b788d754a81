package com.zenvolio.core.image.glide.transformation;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleCropTransformationTest {

    @Test
    public void cropsTheCentreIntoACircleOfTheSmallerSide() {
        Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);

        Bitmap out = new CircleCropTransformation(RuntimeEnvironment.getApplication())
                .transform(new BitmapPoolAdapter(), source, 40, 60);

        assertEquals(40, out.getWidth());
        assertEquals(40, out.getHeight());
        assertEquals(Color.RED, out.getPixel(20, 20));
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(39, 39)));
    }

    @Test
    public void topCornersOnlyLeaveTheBottomSquare() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);

        Bitmap out = TransformationUtils.roundedCorners(new BitmapPoolAdapter(), source, 40, 40, 10, 10,
                TransformationUtils.CornerType.TOP);

        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.BLUE, out.getPixel(0, 39));
        assertEquals(Color.BLUE, out.getPixel(20, 20));
    }
}
