/*
 * Holds a fixed table of 30 tiers, each with a size, padding, margin and recipe, and derives each
 * tier's total from its recipe at construction. The ids run from 1 to 30 in order, so TIERS[i] has
 * id i + 1. Tiers 1 to 24 are square with equal padding and margin; tiers 25 to 30 are not. Recipe
 * and Part have private constructors, so only this class creates them.
 */
package tiers;

public final class Tier {

    /**
     * Each recipe has a single part except tier 24, which has two.
     */
    public static final Tier[] TIERS = {

        new Tier(1, 10, 10, 8, 8,
            new Recipe(5, new Part(1, 3))
        ),

        new Tier(2, 12, 12, 10, 10,
            new Recipe(7, new Part(1, 5))
        ),

        new Tier(3, 14, 14, 12, 12,
            new Recipe(10, new Part(1, 8))
        ),

        new Tier(4, 16, 16, 14, 14,
            new Recipe(12, new Part(1, 12))
        ),

        new Tier(5, 18, 18, 16, 16,
            new Recipe(14, new Part(1, 18))
        ),

        new Tier(6, 20, 20, 18, 18,
            new Recipe(18, new Part(1, 22))
        ),

        new Tier(7, 22, 22, 20, 20,
            new Recipe(20, new Part(1, 30))
        ),

        new Tier(8, 24, 24, 22, 22,
            new Recipe(24, new Part(1, 36))
        ),

        new Tier(9, 26, 26, 24, 24,
            new Recipe(28, new Part(1, 44))
        ),

        new Tier(10, 32, 32, 14, 14,
            new Recipe(36, new Part(1, 62))
        ),

        new Tier(11, 36, 36, 16, 16,
            new Recipe(42, new Part(1, 86))
        ),

        new Tier(12, 40, 40, 18, 18,
            new Recipe(48, new Part(1, 114))
        ),

        new Tier(13, 44, 44, 20, 20,
            new Recipe(56, new Part(1, 144))
        ),

        new Tier(14, 48, 48, 22, 22,
            new Recipe(68, new Part(1, 174))
        ),

        new Tier(15, 52, 52, 24, 24,
            new Recipe(42, new Part(2, 102))
        ),

        new Tier(16, 64, 64, 14, 14,
            new Recipe(56, new Part(2, 140))
        ),

        new Tier(17, 72, 72, 16, 16,
            new Recipe(36, new Part(4, 92))
        ),

        new Tier(18, 80, 80, 18, 18,
            new Recipe(48, new Part(4, 114))
        ),

        new Tier(19, 88, 88, 20, 20,
            new Recipe(56, new Part(4, 144))
        ),

        new Tier(20, 96, 96, 22, 22,
            new Recipe(68, new Part(4, 174))
        ),

        new Tier(21, 104, 104, 24, 24,
            new Recipe(56, new Part(6, 136))
        ),

        new Tier(22, 120, 120, 18, 18,
            new Recipe(68, new Part(6, 175))
        ),

        new Tier(23, 132, 132, 20, 20,
            new Recipe(62, new Part(8, 163))
        ),

        new Tier(24, 144, 144, 22, 22,
            new Recipe(62, new Part(8, 156), new Part(2, 155))
        ),

        new Tier(25, 8, 18, 6, 16,
            new Recipe(7, new Part(1, 5))
        ),

        new Tier(26, 8, 32, 6, 14,
            new Recipe(11, new Part(1, 10))
        ),

        new Tier(27, 12, 26, 10, 24,
            new Recipe(14, new Part(1, 16))
        ),

        new Tier(28, 12, 36, 10, 16,
            new Recipe(18, new Part(1, 22))
        ),

        new Tier(29, 16, 36, 14, 16,
            new Recipe(24, new Part(1, 32))
        ),

        new Tier(30, 16, 48, 14, 22,
            new Recipe(28, new Part(1, 49))
        ),
    };

    public final int id;
    public final int width, height;
    public final int padding, margin;
    public final Recipe recipe;
    /**
     * Set once by the constructor from recipe.
     */
    public final int total;

    /**
     * Stores the given fields and derives total: each part adds its value plus the recipe's base,
     * multiplied by its count.
     */
    public Tier(int id, int w, int h, int padding, int margin, Recipe r) {
        this.id = id;
        this.width = w;
        this.height = h;
        this.padding = padding;
        this.margin = margin;
        this.recipe = r;

        // For tier 1, base 5 and part (count 1, value 3) give (3 + 5) * 1 = 8. For tier 24, base
        // 62 with parts (8, 156) and (2, 155) gives 218 * 8 + 217 * 2 = 1744 + 434 = 2178.
        int b = r.base, sum = 0;
        for (Part p : r.parts) {
            sum += (p.value + b) * p.count;
        }
        this.total = sum;
    }

    @Override
    public String toString() {
        // Returns only the id as text, for example "17".
        return String.valueOf(id);
    }

    /**
     * A base amount shared by every part, plus one or two parts.
     */
    public static final class Recipe {
        public final int base;
        public final Part[] parts;

        private Recipe(int base, Part p0) {
            this.base = base;
            this.parts = new Part[]{p0};
        }

        private Recipe(int base, Part p0, Part p1) {
            this.base = base;
            this.parts = new Part[]{p0, p1};
        }
    }

    /**
     * A count and a per-item value; the Tier constructor combines them with the recipe's base.
     */
    public static final class Part {
        public final int count;
        public final int value;

        private Part(int count, int value) {
            this.count = count;
            this.value = value;
        }
    }
}
