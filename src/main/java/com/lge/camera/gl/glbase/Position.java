package com.lge.camera.gl.glbase;

/**
 * 기존의 GLES20에서 origin 의 좌표가 중앙 (0,0) 이므로 이를 어떻게 실제 위치로 관리하기 위한 클래스
 *
 */
public class Position {
    public float left = -0.5f;
    public float top = 0.5f;
    public float width = 1.0f;
    public float height = 1.0f;

    public Position() {
    }

    public float centerX() {
        return left + width / 2.0f;
    }

    public float centerY() {
        return top - height / 2.0f;
    }

    public Position set(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        return this;
    }

    public float getRight() {
        return left + width;
    }

    public float getBottom() {
        return top - height;
    }

    public Position set(Position position) {
        this.left = position.left;
        this.top = position.top;
        this.width = position.width;
        this.height = position.height;
        return this;
    }

    /**
     * 특정 포지션의 좌표가 이 Position 에 포함되어 있는 지를 검사하는 메소드
     *
     * @param x x 좌표
     * @param y y좌표
     * @return 특정 포지션의 좌표가 이 Position 에 포함되어 있는 지 여부
     */
    public boolean contains(float x, float y) {
        // Edges are inclusive on all four sides.
        return (left <= x && (left + width) >= x) && (top >= y && (top - height) <= y);
    }

    /**
     * 주어진 x좌표가 해당 Position 의 범위에 포함되어 있는 지를 검사
     *
     * @param x x좌표
     * @return X좌표가 포함되어 있는 지 여부
     */
    public boolean containsOnlyXPos(float x) {
        return (left <= x && (left + width) >= x);
    }

    /**
     * 주어진 y좌표가 해당 Position 의 범위에 포함되어 있는 지를 검사
     *
     * @param y Y좌표
     * @return Y좌표가 포함되어 있는 지 여부
     */
    public boolean containsOnlyYPos(float y) {
        return (top >= y && (top - height) <= y);
    }

    @Override
    public String toString() {
        return String.format("[LEFT : %f | TOP : %f | WIDTH : %f | HEIGHT : %f | centerX : %f | centerY : %f ]",
                left, top, width, height, centerX(), centerY());
    }

    @Override
    public Position clone() {
        Position position = new Position();
        position.left = this.left;
        position.top = this.top;
        position.width = this.width;
        position.height = this.height;
        return position;
    }

    public void moveByCenterPoint(float centerX, float centerY) {
        this.left = centerX - width / 2.0f;
        this.top = centerY + height / 2.0f;
    }

    public void translate(float transX, float transY) {
        this.left += transX;
        this.top += transY;
    }

    public float[] getCenter() {
        return new float[]{centerX(), centerY()};
    }

    /**
     * Scales about the current centre. The centre is read before width or height change, so it
     * stays fixed. Example: left -0.5 and width 1 scaled by 2 gives left -1 and width 2.
     */
    public void scale(float scaleX, float scaleY) {
        float scaledWidth = scaleX * width;
        this.left = centerX() - scaledWidth / 2.0f;
        this.width = scaledWidth;

        float scaledHeight = scaleY * height;
        this.top = centerY() + scaledHeight / 2.0f;
        this.height = scaledHeight;
    }

    public boolean hasSameCenter(Position position) {
        return Float.compare(position.centerX(), centerX()) == 0 && (Float.compare(position.centerY(), centerY()) == 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Position) {
            Position pos = (Position) obj;
            return Float.compare(width, pos.width) == 0 && Float.compare(height, pos.height) == 0
                    && Float.compare(left, pos.left) == 0 && Float.compare(top, pos.top) == 0
                    && Float.compare(centerX(), pos.centerX()) == 0
                    && Float.compare(centerY(), pos.centerY()) == 0;
        }
        // Values that are not Positions fall back to identity comparison. hashCode is not
        // overridden to match.
        return super.equals(obj);
    }
}
