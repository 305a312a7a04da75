package unnamed;

import java.io.IOException;

/**
 * PNG decoder supporting indexed color (palette) PNGs only.
 * <p>
 * Decodes PNG files and provides access to pixel data, dimensions,
 * and color palette information.
 * </p>
 */
public class PngDecoder extends DataReader
{
    /** PNG file signature bytes */
    private static final byte[] pngSignature = { -119, 80, 78, 71, 13, 10, 26, 10 };

    /** Image width in pixels */
    int width;

    /** Image height in pixels */
    int height;

    /** Number of palette chunks found */
    int paletteCount;

    /** Allocated palette capacity */
    int paletteCapacity;

    int bitDepthTemp;

    /** Number of entries per palette */
    int paletteSize;

    /** Index of the palette getPalette returns */
    int selectedPalette;

    /** Color palette data [paletteIndex][colorIndex] */
    int[][] palettes = null;

    /** Decoded pixel data */
    byte[] pixelData = null;

    /** Compressed data of the IDAT chunks read so far */
    byte[] iDatData = null;

    /**
     * Constructs a new PNG decoder.
     */
    public PngDecoder()
    {
        this.pixelData = null;
        this.palettes = null;
        destroy();
    }

    /**
     * Destroys decoder and releases all resources.
     */
    public void destroy()
    {
        this.width = 0;
        this.height = 0;
        this.pixelData = null;
        this.iDatData = null;
        if (this.palettes != null)
        {
            for (int i = this.paletteCount - 1; i >= 0; i--)
                this.palettes[i] = null;
            this.palettes = null;
        }
        this.paletteCount = 0;
        this.selectedPalette = 0;
        this.paletteCapacity = 0;
        this.bitDepthTemp = 0;
        this.paletteSize = 0;
    }

    /**
     * Gets the image width in pixels.
     * @return Image width
     */
    public int getWidth()
    {
        return this.width;
    }

    /**
     * Gets the image height in pixels.
     * @return Image height
     */
    public int getHeight()
    {
        return this.height;
    }

    /**
     * Gets the selected palette (the first unless setPalette chose another).
     * @return Palette data
     */
    public int[] getPalette()
    {
        return this.palettes[this.selectedPalette];
    }

    /**
     * Selects one of the palettes read from the PLTE chunks; other indices are ignored.
     * @param index Palette index
     */
    public void setPalette(int index)
    {
        if (index < this.paletteCount)
            this.selectedPalette = index;
    }

    /**
     * Gets the decoded pixel data.
     * @return Byte array containing palette indices
     */
    public byte[] getData()
    {
        return this.pixelData;
    }

    /**
     * Loads and decodes PNG from input stream.
     * @param params optional Integer handed to the decoder
     * @return true on success, false on failure
     */
    protected boolean load(Object params)
    {
        int skip = 0;
        if (params != null)
            skip = ((Integer)params).intValue();
        boolean ok = decodeChunks(skip);
        if (!ok)
            destroy();
        super.close();
        return ok;
    }

    /**
     * Main PNG chunk decoding loop.
     * @param mode not used by the decoder
     * @return true on success, false on failure
     */
    private boolean decodeChunks(int mode)
    {
        destroy();
        byte[] sig = new byte[pngSignature.length];
        readFully(sig, pngSignature.length);
        if (!new String(sig).equals(new String(pngSignature)))
            return false;

        byte bitDepth = 0;
        while (true)
        {
        int len = readInt();
        int type = readIntLE();

        switch (type)
        {
            case 1380206665: // IHDR
                this.width = readInt();
                this.height = readInt();
                bitDepth = readByte();
                byte colorType = readByte();
                byte compressionMethod = readByte();
                byte filterMethod = readByte();
                byte interlaceMethod = readByte();
                if (bitDepth > 8 || colorType != 3 || compressionMethod != 0 || filterMethod != 0 || interlaceMethod != 0)
                    return false;
                break;
            case 1163152464: // PLTE
                if (this.paletteCount == 0)
                {
                    this.paletteSize = len / 3;
                }
                else
                if (this.paletteSize != len / 3)
                {
                    return false;
                }

                if (this.paletteCapacity <= this.paletteCount)
                {
                    this.paletteCapacity += 2;
                    int[][] temp = new int[this.paletteCapacity][];
                    for (int i = this.paletteCount - 1; i >= 0; i--)
                    {
                        temp[i] = this.palettes[i];
                        this.palettes[i] = null;
                    }
                    this.palettes = temp;
                }
                this.palettes[this.paletteCount] = new int[this.paletteSize];
                for (int i = 0; i < this.paletteSize; i++)
                {
                    this.palettes[this.paletteCount][i] = -16777216;
                    this.palettes[this.paletteCount][i] |= (readByte() & 0xFF) << 16;
                    this.palettes[this.paletteCount][i] |= (readByte() & 0xFF) << 8;
                    this.palettes[this.paletteCount][i] |= readByte() & 0xFF;
                }
                this.paletteCount++;
                break;
            case 1397641844: // tRNS
                if (paletteCount > 0 && len <= this.paletteSize)
                {
                    for (int i = 0; i < len; i++)
                    {
                        int alpha = readByte() & 0xFF;
                        this.palettes[this.paletteCount - 1][i] &= 0xFFFFFF | alpha << 24;
                    }
                }
                else
                    return false;
                break;
            case 1413563465: // IDAT
                readCompressedData(len);
                break;
            default:
                skip(2, len);
        }

        readInt(); // chunk CRC, not checked

        if (type == 1145980233) // IEND
            return this.iDatData == null || inflateData(bitDepth);
        }
    }

    /**
     * Reads an IDAT chunk and appends its data to that of the chunks before it, since the
     * compressed stream may be split across several chunks.
     * @param length Chunk data length
     */
    private void readCompressedData(int length)
    {
        byte[] iDatBlock = new byte[length];
        readFully(iDatBlock, length);
        if (this.iDatData != null)
        {
            byte[] joined = new byte[this.iDatData.length + length];
            System.arraycopy(this.iDatData, 0, joined, 0, this.iDatData.length);
            System.arraycopy(iDatBlock, 0, joined, this.iDatData.length, length);
            iDatBlock = joined;
        }
        this.iDatData = iDatBlock;
    }

    /**
     * Decompresses the data of all IDAT chunks and unpacks it into pixel data.
     * @param bitDepth Bit depth of the image
     * @return false if the data fails to inflate
     */
    private boolean inflateData(byte bitDepth)
    {
        int bitsPerLine = this.width * bitDepth;
        int bytesPerLine = bitsPerLine >> 3;
        if (this.width * bitDepth % 8 > 0)
            bytesPerLine++;
        bytesPerLine++;
        int dataLen = bytesPerLine * this.height;
        byte[] decompressed;
        try
        {
            decompressed = Inflater.inflate(this.iDatData, dataLen);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        unpackPixels(decompressed, bitDepth);
        decompressed = null;
        this.iDatData = null;
        return true;
    }

    /**
     * Unpacks decompressed data into pixel array.
     * @param decompressed Raw decompressed PNG data
     * @param bitDepth Bit depth of the image
     */
    private void unpackPixels(byte[] decompressed, byte bitDepth)
    {
        int bitsPerLine = this.width * bitDepth;
        int bytesPerLine = bitsPerLine >> 3;

        if (this.width * bitDepth % 8 > 0)
            bytesPerLine++;
        bytesPerLine++;
        byte[] tempBuf = new byte[bytesPerLine];
        int rowOffset = 0; // Byte Offset
        this.pixelData = new byte[this.width * this.height];

        int pixelsPerByte = 8 / bitDepth;
        byte mask = 0;
        for (byte b = 0; b < bitDepth; b++)
            mask = (byte)(mask << 1 | 1);

        for (int y = 0; y < this.height; y++)
        {
            // Undo the row's filter (1 sub, 2 up, 3 average, 4 Paeth); a filter unit is one byte.
            int filter = decompressed[rowOffset];
            for (int i = 1; i < bytesPerLine; i++)
            {
                int a = i > 1 ? decompressed[rowOffset + i - 1] & 0xFF : 0;
                int b = y > 0 ? decompressed[rowOffset + i - bytesPerLine] & 0xFF : 0;
                int c = i > 1 && y > 0 ? decompressed[rowOffset + i - bytesPerLine - 1] & 0xFF : 0;
                int pa = Math.abs(b - c), pb = Math.abs(a - c), pc = Math.abs(a + b - c - c);
                int add = filter == 1 ? a : filter == 2 ? b : filter == 3 ? (a + b) >> 1 : filter == 4 ? (pa <= pb && pa <= pc ? a : pb <= pc ? b : c) : 0;
                decompressed[rowOffset + i] += add;
            }
            switch (bitDepth)
            {
                case 8:
                    System.arraycopy(decompressed, rowOffset+1, this.pixelData, this.width * y, this.width);
                    break;

                case 4:
                case 2:
                case 1:
                    System.arraycopy(decompressed, rowOffset, tempBuf, 0, bytesPerLine);
                    int i;
                    for (int x = 0; x < this.width; x += pixelsPerByte)
                    {
                        i = 0;
                        byte packed = tempBuf[x / pixelsPerByte + 1];

                        i = this.width - x;
                        if (i >= pixelsPerByte)
                            i = pixelsPerByte;
                        else
                            packed = (byte)(packed >> (pixelsPerByte - i) * bitDepth);
                        for (int xLoop = i - 1; xLoop >= 0; xLoop--)
                        {
                            this.pixelData[x + xLoop + this.width * y] = (byte)(packed & mask);
                            packed = (byte)(packed >> bitDepth);
                        }
                    }
                    break;
            }
            rowOffset += bytesPerLine;
        }
        tempBuf = null;
    }
}
