/*
 * A two-page-wide book whose sheets are split into a stack of left pages and a stack of right
 * pages. Each Page turns its horizontal drag into a flip ratio and draws itself through a
 * temporary projection that squeezes and shears it about a pivot. When a drag brings the ratio
 * below half, the page finishes on its own: the ratio runs down to 0, then swapPage moves the book
 * to the opposite stack, and the newly shown page unfolds from 0 back to 1. The book's
 * isAutoFlipping and flippingDir stay set from the start of a forward turn until that unfolding
 * ends, and Page touch handling reads them to block grabbing the page that is still unfolding.
 */
package com.mitetro.games.cuteanimalmvp.UI;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * General book object with two page stacks, built in damping flipping effect.
 * The size of this book decide the sizes of the pages inside, so the background image drawn inside has to be scaled
 * 2 times in x-axis.
 */
public class GenericBook extends Group{
    /**
     * These are the turn directions: a right page turns to the left, and a left page turns to the
     * right.
     */
    private static final int FLIP_TO_LEFT = 0;
    private static final int FLIP_TO_RIGHT = 1;

    public static class Page extends Group {
        private static final int LEFT_PAGE = 0;
        private static final int RIGHT_PAGE = 1;

        private GenericBook book;
        private int pageType;

        private Matrix4 tempMat4 = new Matrix4();
        private Matrix4 ownTransMat4A = new Matrix4();  //temp mat4 for local transformation
        private Matrix4 ownTransMat4B = new Matrix4();  //temp mat4 for local transformation

        /**
         * At x = 1 the page lies flat; at x = 0 it is squeezed to zero width against the pivot.
         */
        private Vector2 pageFlipData = new Vector2(1, 0);  // x is the ratio of width, y is the skew factor of the page
        private boolean flipping = false;
        /**
         * Set as soon as an automatic flip begins, so later drag and release events from the same
         * touch are ignored.
         */
        private boolean isLoseControl = false;  //a flag to tell if user still controlling this page by hand
        private Vector2 touchPos = new Vector2();   //temp vector to store touch position
        private int autoFlipForwardState;
        private boolean isAutoFlipForward = false;
        private int autoFlipBackState;
        private boolean isAutoFlipBack = false;
        private InputListener inputListener;

        /**
         * Time along the flip curve, where flip = 1 - ft / flipDuration. A forward flip counts it
         * up from the current ratio's point, and a back flip counts it down.
         */
        private float ft;
        private final float flipDuration = 0.5f; //second


        public Page(GenericBook book, int pageType, float width, float height) {
            this.book = book;
            setSize(width, height);
            this.pageType = pageType;

            inputListener = new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    boolean result = false;
                    // While a right page's forward turn is running (FLIP_TO_LEFT), the left page
                    // being revealed is unfolding, so no left page may be grabbed. The same holds
                    // the other way round for right pages.
                    if(book.isAutoFlipping && book.flippingDir == FLIP_TO_LEFT && pageType == LEFT_PAGE) {
                        //can't switch page when left page is auto turning to right side
                        result = false;
                    } else if (book.isAutoFlipping && book.flippingDir == FLIP_TO_RIGHT && pageType == RIGHT_PAGE) {
                        //can't switch page when right page is auto turning to left side
                        result = false;
                    } else if(flipping) {
                        //can't switch page when this page is still flipping
                        result = false;
                    } else {
                        // Accepting the press records the start point and marks the page as
                        // flipping, which makes draw use the distorted projection.
                        touchPos.set(x, y);
                        flipping = true;
                        isLoseControl = false;
                        result = true;
                    }

                    return result;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if(!isLoseControl) {
                        // The distance is signed so that moving toward the middle of the book is
                        // positive for both page types. For example, on a right page, dragging
                        // from x 300 to x 280 gives 20.
                        if(pageType == RIGHT_PAGE) {
                            flipPageWithHand(touchPos.x - x);
                        } else {
                            flipPageWithHand(x - touchPos.x);
                        }
                        touchPos.set(x, y);
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if(!isLoseControl) {
                        // The back flip starts from the point on the curve that matches the
                        // current ratio. For example, at x = 0.7 this gives ft = 0.15, and 1 -
                        // 0.15 / 0.5 = 0.7, so the page does not jump.
                        turnToAutoFlipBack((1 - pageFlipData.x) * flipDuration);
                    }
                }

            };
            addListener(inputListener);
        }

        /**
         * libGDX Group.clear() removes the listeners as well as the children, so the page's touch
         * listener must be added back. Any content added earlier is wiped too, so set the
         * background before adding content.
         */
        public void setBackground(Actor background) {
            clear();
            addActor(background);
            addListener(inputListener);
        }

        public void addContent(Actor content) {
            addActor(content);
        }

        public void reset() {
            pageFlipData.set(1, 0);
            flipping = false;
            isAutoFlipForward = false;
            isAutoFlipBack = false;
        }

        /**
         * Flip the page with control by hand, which mean the user is controlling the page and unflip it
         */
        private void flipPageWithHand(float distance) {
            // For example, with a page 200 wide, a 40-pixel drag takes the ratio from 1 to 0.8.
            // Once the ratio drops below 0.5, the turn is taken out of the user's hands and
            // finishes by itself.
            float ratio = distance / getWidth();
            float flip = pageFlipData.x - ratio;
            flipPage(flip);
            if(flip < 0.5f) {
                turnToAutoFlipForward();
            }
        }

        private void turnToAutoFlipForward() {
            autoFlipForwardState = 0;
            isAutoFlipForward = true;
            isAutoFlipBack = false;
            flipping = true;
            isLoseControl = true;
            // Matching ft to the current ratio lets the automatic turn carry on from where the
            // hand left it: x = 0.45 gives ft = 0.275, which maps back to 0.45. Calling update
            // with a delta of 0 applies that state at once.
            ft = (1 - pageFlipData.x) * flipDuration;
            if(pageType == RIGHT_PAGE) {
                book.startAutoFlip(FLIP_TO_LEFT);
            } else {
                book.startAutoFlip(FLIP_TO_RIGHT);
            }
            updateAutoFlipForward(0);
        }

        private void turnToAutoFlipBack(float time) {
            autoFlipBackState = 0;
            isAutoFlipBack = true;
            flipping = true;
            isLoseControl = true;
            ft = time;
            updateAutoFlipBack(0);
        }

        /**
         * When the ratio reaches 0, the page stops and the book switches stacks. swapPage hides
         * this page, and the final flipPage(0) leaves its ratio at 0.
         */
        private void updateAutoFlipForward(float delta) {
            if(autoFlipForwardState == 0) {
                ft += delta;
                float flip = 1 - ft / flipDuration;
                float maxFlip = 0;
                if (flip <= maxFlip) {
                    flip = maxFlip;
                    isAutoFlipForward = false;
                    flipping = false;
                    if(pageType == RIGHT_PAGE) {
                        book.swapPage(FLIP_TO_LEFT);
                    } else {
                        book.swapPage(FLIP_TO_RIGHT);
                    }
                }
                flipPage(flip);
            }
        }

        /**
         * ft falls until the ratio reaches 1. The page then stops flipping and clears the book's
         * auto-flip flag, which lets the blocked pages be touched again. swapPage starts this with
         * ft = 0.5, so a newly shown page unfolds from ratio 0 over 0.5 s.
         */
        private void updateAutoFlipBack(float delta) {
            if(autoFlipBackState == 0) {
                ft -= delta;
                float flip = 1 - ft / flipDuration;
                float maxFlip = 1;
                if (flip >= maxFlip) {
                    flip = maxFlip;
                    isAutoFlipBack = false;
                    flipping = false;
                    book.autoFlipEndCallback();
                }
                flipPage(flip);
            }
        }

        /**
         * The ratio is clamped to [0, 1] and mapped to an angle of up to about π/2. The visible
         * height shrinks as the angle grows, and the 0.95 damping keeps 5% of the width at a full
         * fold. The shear is flipY / flipX, forced to 1 when flipX is 0 to avoid dividing by zero.
         * Example, width 200 and x = 0.5: flipX = 100, angle ≈ 0.785, halfWidth = 105, flipY ≈
         * 74.2, shear ≈ 0.742, which becomes ≈ 0.364 after the two factors. Left pages take the
         * negative.
         */
        private void flipPage(float flip) {
            pageFlipData.x = flip;
            if(pageFlipData.x <= 0) {
                pageFlipData.x = 0;
            } else if (pageFlipData.x > 1) {
                pageFlipData.x = 1;
            }

            float flipX = pageFlipData.x * getWidth();
            float flipAngleInRad = (1 - pageFlipData.x) * 1.57f;
            float maxWidth = getWidth();
            float damping = 0.95f;
            float halfWidth = maxWidth - maxWidth * (flipAngleInRad / 1.57f) * damping;
            float flipY = (float)Math.sin(flipAngleInRad) * halfWidth;

            if(flipX == 0) {
                pageFlipData.y = 1;
            } else {
                pageFlipData.y = flipY / flipX;
            }

            if(pageType == LEFT_PAGE) {
                pageFlipData.y = -pageFlipData.y;
            }

            pageFlipData.y *= 0.98f;    //the page tends to go downward, compensate manually
            pageFlipData.y *= 0.5f;

        }

        @Override
        public void act(float delta) {
            super.act(delta);
            if(isAutoFlipForward) {
                updateAutoFlipForward(delta);
            } else if(isAutoFlipBack) {
                updateAutoFlipBack(delta);
            }
        }

        @Override
        public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
            // Only a flipping page swaps the batch's projection; the original matrix is restored
            // once its children have been drawn.
            if(flipping) {
                tempMat4.set(batch.getProjectionMatrix());
                ownTransMat4A.idt();
                ownTransMat4B.idt();

                Matrix4 curTransMat4 = batch.getTransformMatrix();
                //scale and skew distortion is all depended on right-edge of the book
                float left = curTransMat4.getValues()[12];
                float bottom = curTransMat4.getValues()[13];

                float rightEdge = left + getWidth();
                float bottomEdge = bottom + getY();

                ownTransMat4A.translate(-rightEdge, -bottomEdge, 0);
                ownTransMat4B.getValues()[0] = pageFlipData.x;
                ownTransMat4B.getValues()[1] = pageFlipData.y;
                // The result is projection × translate(pivot) × [x scale, y shear] ×
                // translate(-pivot), so the distortion is applied about the pivot rather than the
                // origin.
                ownTransMat4B.mul(ownTransMat4A);

                ownTransMat4A.idt();
                ownTransMat4A.translate(rightEdge, bottomEdge, 0);
                ownTransMat4B.mulLeft(ownTransMat4A);

                ownTransMat4B.mulLeft(tempMat4);
                batch.setProjectionMatrix(ownTransMat4B);
                super.draw(batch, parentAlpha);

                batch.setProjectionMatrix(tempMat4);
            } else {
                super.draw(batch, parentAlpha);
            }
        }
    }

    /**
     * This is in reading order. For example, with 3 sheets the left pages go to slots 1, 3 and 5,
     * and the right pages to 4, 2 and 0, so page 0 is the right page shown first. The first turn
     * opens pages 1 and 2.
     */
    private Page[] pages;
    private Array<Page> leftStack;
    private Array<Page> rightStack;
    /**
     * -1 means no left page is showing. rightStackIndex is the right page currently on top, and
     * the last element of rightStack is the cover.
     */
    private int leftStackIndex;
    private int rightStackIndex;

    private boolean isAutoFlipping;
    private int flippingDir;

    /**
     * width is the width of one page; the book itself is two pages wide.
     */
    public GenericBook(int numberOfSheets, float width, float height) {
        //a sheet with a left and right page
        setSize(2 * width, height);

        pages = new Page[numberOfSheets * 2];
        leftStack = new Array<>(numberOfSheets);
        rightStack = new Array<>(numberOfSheets);

        //build book
        for (int i = 0; i < numberOfSheets; i++) {
            Page leftPage = new Page(this, Page.LEFT_PAGE, width, height);
            leftPage.setPosition(0, 0);
            leftPage.setVisible(false);
            leftStack.add(leftPage);
            addActor(leftPage);
            pages[i * 2 + 1] = leftPage;

            Page rightPage = new Page(this, Page.RIGHT_PAGE, width, height);
            rightPage.setPosition(width, 0);
            rightStack.add(rightPage);
            addActor(rightPage);
            pages[numberOfSheets * 2 - 2 - i * 2] = rightPage;
        }

        leftStackIndex = -1;
        rightStackIndex = rightStack.size - 1;

        reset();

        // A touch on either half is claimed only when that half still holds a page.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean result;
                if(x < getWidth() * 0.5f) {
                    result = leftStackIndex >= 0;
                } else if(x >= getWidth() * 0.5f){
                    result = rightStackIndex >= 0;
                } else {
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * The index follows the pages reading order. Setting a background removes content added
     * earlier.
     */
    public void setPageBackground(int pageIndex, Actor actor) {
        pages[pageIndex].setBackground(actor);
    }

    public void addPageContent(int pageIndex, Actor content) {
        pages[pageIndex].addContent(content);
    }

    /**
     * This starts the same automatic forward turn as a drag past halfway, using the top right
     * page; it does nothing once the right stack is empty.
     */
    public void flipOnePage() {
        if(rightStackIndex >= 0) {
            rightStack.get(rightStackIndex).turnToAutoFlipForward();
        }
    }

    /**
     * Every page is hidden and flattened, and only the top right page is shown again. With zero
     * sheets, the get on index -1 throws, so a book needs at least one sheet.
     */
    public void reset() {
        leftStackIndex = -1;
        rightStackIndex = rightStack.size - 1;
        isAutoFlipping = false;
        for (int i = 0, pageSize = leftStack.size; i < pageSize; i++) {
            leftStack.get(i).setVisible(false);
            leftStack.get(i).reset();
        }
        for (int i = 0, pageSize = rightStack.size; i < pageSize; i++) {
            rightStack.get(i).setVisible(false);
            rightStack.get(i).reset();
        }
        rightStack.get(rightStack.size - 1).setVisible(true);

    }

    private void startAutoFlip(int dir) {
        isAutoFlipping = true;
        flippingDir = dir;
    }

    private void autoFlipEndCallback() {
        isAutoFlipping = false;
    }

    /**
     * Example with 3 sheets, turning right page 2: leftStackIndex goes from -1 to 0, and that left
     * page is shown and unfolds over 0.5 s. Right page 2 is hidden and rightStackIndex drops to 1.
     */
    private void swapPage(int dir) {
        if(dir == FLIP_TO_LEFT) {
            leftStackIndex++;
            leftStack.get(leftStackIndex).setVisible(true);
            leftStack.get(leftStackIndex).turnToAutoFlipBack(0.5f);
            rightStack.get(rightStackIndex).setVisible(false);
            rightStackIndex--;
        } else {
            rightStackIndex++;
            rightStack.get(rightStackIndex).setVisible(true);
            rightStack.get(rightStackIndex).turnToAutoFlipBack(0.5f);
            leftStack.get(leftStackIndex).setVisible(false);
            leftStackIndex--;
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        // Each frame, a page below a stack's top is shown only while the page directly above it is
        // flipping, so the turning page reveals the one beneath it. Every other lower page is
        // hidden.
        for (int i = 0; i < leftStackIndex; i++) {
            if(leftStack.get(i + 1).flipping) {
                leftStack.get(i).setVisible(true);
            } else {
                leftStack.get(i).setVisible(false);
            }
        }

        for (int i = 0; i < rightStackIndex; i++) {
            if(rightStack.get(i + 1).flipping) {
                rightStack.get(i).setVisible(true);
            } else {
                rightStack.get(i).setVisible(false);
            }
        }


        super.draw(batch, parentAlpha);
    }


}
