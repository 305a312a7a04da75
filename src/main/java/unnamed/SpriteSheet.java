package unnamed;

public final class SpriteSheet {
    public Rect[] frames = null; // {x,y,width,height} for each frame
    private PngDecoder image = null; // image holding the frames

    public final void load(int imageId, int metadataId) {
        // make sure image is unloaded
    
    destroy();
      
    // read image data from file
    image = new PngDecoder();
    if (!image.load(imageId, null)) {
      image = null;  return;
    }

    // read in metadata from file if we have one and it opened
    DataReader r = null;
    if ((r = new DataReader()).open(metadataId)) {
      // generate an array of the right size and read frames
      // metadata in as four 2-byte values per frame
      int f = r.readShort();
      {frames = new Rect[f];
        for (int i = 0; i < f; i++) {
          frames[i] = new Rect();
          frames[i].x = r.readShort();  frames[i].y = r.readShort();
          frames[i].width = r.readShort();  frames[i].height = r.readShort();
        }
      }
      r.close();
    }
  }

  public final void destroy() {
    // release the image
    if (image != null) {
      image.destroy();  image = null;
    }
    // release the element data
    if (frames != null) {
      for (int i = (frames.length - 1); i >= 0; i--) {
        frames[i] = null;
      }
      frames = null;
    }
  }

  //---- Image Drawing Methods ------------------------------------------------

  // Set the current image palette
  public final void setVariant(int variant) {
    image.setPalette(variant);
  }

  // Render given image frame at (x,y) with flip transformation and blend mode
  public final void draw(PixelBuffer g, int frame, int x, int y, int flip, int blend) {
    if (frame >= frames.length) { return; }
    g.drawRegion(image, x, y, frames[frame].x,
      frames[frame].y, frames[frame].width, frames[frame].height, flip, blend);
  }

  // Render given image frame at (x,y) with given scaling, flip transform and blend mode
  public final void drawScaled(PixelBuffer g, int frame, int x, int y, int width, int height, int flip, int blend) {
    if (frame >= frames.length) { return; }
    g.drawScaledRegion(image, x, y, width, height, frames[frame].x, frames[frame].y, 
      frames[frame].width, frames[frame].height, flip, blend);
  }
}
