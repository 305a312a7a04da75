package unnamed;

public final class SpriteSheet {
    public int[][] frames = null; // {x,y,w,h} for each frame
    private JumpImageReader image = null; // image holding the frames

    public final void load(String imagePath, String metadataPath) {
        // make sure image is unloaded
    
    unload();
      
    // read image data from file
    image = new JumpImageReader();
    if (!image.open(imagePath, null)) {
      image = null;  return;
    }

    // read in metadata from file if we have one and it opened
    ResourceReader r = null;
    if ((r = new ResourceReader()).open(metadataPath, null)) {
      // generate an array of the right size and read frames
      // metadata in as four 2-byte values per frame
      int f = r.readShort();
      {frames = new int[f][4];
        for (int i = 0; i < f; i++) {
          frames[i][0] = r.readShort();  frames[i][1] = r.readShort();
          frames[i][2] = r.readShort();  frames[i][3] = r.readShort();
        }
      }
      r.close2();
    }
  }

  public final void unload() {
    // release the image
    if (image != null) {
      image.reset();  image = null;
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

  // Set the current image frame
  public final void selectFrame(int frame) {
    image.setCurrentFrame(frame);
  }

  // Render given image frame at (x,y) with flip/rotation transformation
  public final void drawFrame(PixelBuffer g, int frame, int x, int y, int anchor, int trans) {
    if (frame >= frames.length) { return; }
    g.drawRegion(image, x, y, frames[frame][0],
      frames[frame][1], frames[frame][2], frames[frame][3], anchor, trans);
  }

  // Render given image frame at (x,y) with given scaling and flip/rotation transform
  public final void drawFrameScaled(PixelBuffer g, int frame, int x, int y, int width, int height, int anchor, int trans) {
    if (frame >= frames.length) { return; }
    g.drawScaledRegion(image, x, y, width, height, frames[frame][0], frames[frame][1], 
      frames[frame][2], frames[frame][3], anchor, trans);
  }
}
