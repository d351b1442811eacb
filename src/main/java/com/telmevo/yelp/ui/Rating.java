/*
 * A non-focusable label showing a star image for a rating clamped to 0 through 5, in half-star
 * steps, at a fixed preferred size.
 */
package com.telmevo.yelp.ui;

import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.geom.Dimension;
import com.telmevo.core.ResourceManager;

public class Rating extends Label {
    
    public Rating(double rating) {
        setFocusable(false);
        ResourceManager rm = ResourceManager.getInstance();
        if (rating>5) {
            rating = 5;
        } else if (rating<0) {
            rating = 0;
        }
        String [] imageNames = {
                "stars_yelp_0.png",
                "stars_yelp_0.5.png",
                "stars_yelp_1.png",
                "stars_yelp_1.5.png",
                "stars_yelp_2.png",
                "stars_yelp_2.5.png",
                "stars_yelp_3.png",
                "stars_yelp_3.5.png",
                "stars_yelp_4.png",
                "stars_yelp_4.5.png",
                "stars_yelp_5.png"};
        // Doubling and truncating picks the image: 3.7 becomes 7.4, then index 7, which is
        // "stars_yelp_3.5.png". The clamp above keeps the index within 0 to 10.
        Image image = rm.getImage(imageNames[new Double(rating*2).intValue()]);
        setIcon(image);
    }
    
    // Fixed size of 84x21, independent of the icon's size
    protected Dimension calcPreferredSize() {
        return new Dimension(84, 21);
        
    }
    
}
