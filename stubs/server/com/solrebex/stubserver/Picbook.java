package com.solrebex.stubserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in of the app's server (StubServer): a picture book. It is a tv as a series is
 * (the app names both by tvId, so their ids are one range), with pages whose pictures are stored
 * files, and whether it must be bought before its pages open; nothing here sells it.
 */
public class Picbook extends Tv {
    public transient boolean charge;
    /** In reading order. */
    public transient List<Page> pages;

    static class Page {
        int id;
        String title;
        /** The hash of its picture. */
        transient String fileId;
    }

    /** A page's picture: a small PNG of one colour, the same on every start. */
    static byte[] picture(int pageId) {
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(new Random(pageId).nextInt(0x1000000)));
        graphics.fillRect(0, 0, 90, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
