/*
 * Small replacement for android.support.v7.graphics.Palette (palette-v7 25.3.1), which is not served.
 * It keeps the calls the app makes: Palette.from(bitmap).maximumColorCount(n).generate(listener),
 * getVibrantSwatch() and Swatch.getRgb(). The colours are computed from the bitmap's pixels: the
 * pixels of a downscaled copy are grouped into colour boxes (4 bits per channel), the most populated
 * boxes become the swatches (average colour of their pixels), and the vibrant swatch is the one that
 * is saturated and of middle lightness, scored like the library's vibrant target.
 */
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Palette {

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    private final List<Swatch> swatches;
    private final Swatch vibrantSwatch;

    Palette(List<Swatch> swatches) {
        this.swatches = swatches;
        this.vibrantSwatch = findVibrant(swatches);
    }

    public List<Swatch> getSwatches() {
        return Collections.unmodifiableList(swatches);
    }

    /** The saturated swatch of middle lightness, or null when the image has none. */
    public Swatch getVibrantSwatch() {
        return vibrantSwatch;
    }

    /**
     * The weights and bounds match the library's vibrant target, but every kept swatch is scored,
     * whereas the library first drops near-black, near-white and similar colours with its default
     * filter.
     */
    private static Swatch findVibrant(List<Swatch> swatches) {
        int maxPopulation = 0;
        for (Swatch s : swatches) {
            maxPopulation = Math.max(maxPopulation, s.getPopulation());
        }
        Swatch best = null;
        float bestScore = -1f;
        for (Swatch s : swatches) {
            float[] hsl = s.getHsl();
            float sat = hsl[1];
            float light = hsl[2];
            if (sat < 0.35f || light < 0.3f || light > 0.7f) {
                continue;
            }
            float score = 0.24f * (1f - Math.abs(sat - 1f))
                    + 0.52f * (1f - Math.abs(light - 0.5f))
                    + 0.24f * (s.getPopulation() / (float) maxPopulation);
            if (score > bestScore) {
                bestScore = score;
                best = s;
            }
        }
        return best;
    }

    public static final class Builder {
        private final Bitmap bitmap;
        private int maxColors = 16;

        Builder(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                throw new IllegalArgumentException("Bitmap is not valid");
            }
            this.bitmap = bitmap;
        }

        public Builder maximumColorCount(int colors) {
            maxColors = colors;
            return this;
        }

        public Palette generate() {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Downscale so that about 112*112 pixels are read.
            int step = Math.max(1, (int) Math.ceil(Math.sqrt((double) w * h / (112 * 112))));
            int[] counts = new int[4096];
            long[] sumR = new long[4096];
            long[] sumG = new long[4096];
            long[] sumB = new long[4096];
            int[] row = new int[w];
            for (int y = 0; y < h; y += step) {
                bitmap.getPixels(row, 0, w, 0, y, w, 1);
                for (int x = 0; x < w; x += step) {
                    int c = row[x];
                    if (Color.alpha(c) < 128) {
                        continue;
                    }
                    int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                    // Whole boxes averaged here take the place of the library's median-cut
                    // quantizer, which works at 5 bits per channel and splits colour space into at
                    // most maxColors boxes; these boxes never merge, so close colours on either
                    // side of a box edge stay separate swatches.
                    int box = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
                    counts[box]++;
                    sumR[box] += r;
                    sumG[box] += g;
                    sumB[box] += b;
                }
            }
            List<Swatch> all = new ArrayList<Swatch>();
            for (int i = 0; i < counts.length; i++) {
                if (counts[i] > 0) {
                    int n = counts[i];
                    all.add(new Swatch(Color.rgb((int) (sumR[i] / n), (int) (sumG[i] / n), (int) (sumB[i] / n)), n));
                }
            }
            Collections.sort(all, new Comparator<Swatch>() {
                @Override
                public int compare(Swatch a, Swatch b) {
                    return b.getPopulation() - a.getPopulation();
                }
            });
            List<Swatch> kept = new ArrayList<Swatch>(all.subList(0, Math.min(maxColors, all.size())));
            return new Palette(kept);
        }

        public AsyncTask<Bitmap, Void, Palette> generate(final PaletteAsyncListener listener) {
            if (listener == null) {
                throw new IllegalArgumentException("listener can not be null");
            }
            return new AsyncTask<Bitmap, Void, Palette>() {
                @Override
                protected Palette doInBackground(Bitmap... params) {
                    return generate();
                }

                @Override
                protected void onPostExecute(Palette palette) {
                    listener.onGenerated(palette);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
        }
    }

    public static final class Swatch {
        private final int rgb;
        private final int population;

        public Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }

        public int getPopulation() {
            return population;
        }

        public float[] getHsl() {
            float r = Color.red(rgb) / 255f, g = Color.green(rgb) / 255f, b = Color.blue(rgb) / 255f;
            float max = Math.max(r, Math.max(g, b));
            float min = Math.min(r, Math.min(g, b));
            float l = (max + min) / 2f;
            float s = 0f, hue = 0f;
            float d = max - min;
            if (d != 0f) {
                s = d / (1f - Math.abs(2f * l - 1f));
                if (max == r) {
                    hue = ((g - b) / d) % 6f;
                } else if (max == g) {
                    hue = (b - r) / d + 2f;
                } else {
                    hue = (r - g) / d + 4f;
                }
                hue *= 60f;
                if (hue < 0f) {
                    hue += 360f;
                }
            }
            return new float[] { hue, s, l };
        }
    }
}
