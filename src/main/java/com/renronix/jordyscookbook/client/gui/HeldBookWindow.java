package com.renronix.jordyscookbook.client.gui;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.platform.Mc;

import java.lang.reflect.Field;
import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector4f;

/**
 * The pages of the held cookbook while a screen is open: records where they are on screen,
 * turns clicks into page coordinates, and draws a copy of the page over a container screen's
 * dimmed background.
 */
public final class HeldBookWindow {

	/** The screen polygon the page covers, in framebuffer pixels, one pair per corner. */
	private static final float[] CORNERS = new float[8];
	/** The page's plane to clip space, so a click can be judged on the page rather than on the picture. */
	private static final Matrix4f PAGE_TO_CLIP = new Matrix4f();
	/** The page's rectangle in its own coordinates, which a click has to land inside. */
	private static final float[] PAGE_BOUNDS = new float[4];
	/** A page drawn this frame. */
	private static boolean pageThisFrame;
	/** Whether the recorded page position is current. */
	private static boolean pageValid;
	/** Whether this frame's page was copied and can be drawn over the screen. */
	private static boolean captured;
	/** A copy of the frame the held page was drawn in. */
	private static TextureTarget copy;

	private HeldBookWindow() {}

	/**
	 * Records where the page lands on screen. Only done while a container screen or the book
	 * cursor screen is open.
	 */
	static void recordPage(Matrix4f pose, float x0, float y0, float x1, float y1) {
		Minecraft mc = Minecraft.getInstance();
		if (!(Mc.screen(mc) instanceof AbstractContainerScreen<?>) && !(Mc.screen(mc) instanceof BookCursorScreen)) return;
		// Applied right to left: the page pose, then the model view, then the hand projection.
		Matrix4f mapping = handProjection(mc).mul(RenderSystem.getModelViewMatrixCopy()).mul(pose);
		// This corner order becomes the quad's vertex order in drawPage, so reordering it changes
		// the drawn shape.
		float[][] corner = {{x0, y1}, {x1, y1}, {x1, y0}, {x0, y0}};
		int w = Mc.mainTarget().width;
		int h = Mc.mainTarget().height;
		for (int i = 0; i < 4; i++) {
			Vector4f clip = mapping.transform(new Vector4f(corner[i][0], corner[i][1], 0, 1));
			// A corner behind the camera can't be projected, so the page is not recorded.
			if (clip.w <= 0) return;
			// Converts normalized device coordinates to framebuffer pixels. y is flipped because
			// pixel rows count downward. Example: x/w = 0 lands at w/2, and y/w = 1 lands at row
			// 0.
			CORNERS[2 * i] = (clip.x / clip.w * 0.5f + 0.5f) * w;
			CORNERS[2 * i + 1] = (0.5f - clip.y / clip.w * 0.5f) * h;
		}
		PAGE_TO_CLIP.set(mapping);
		PAGE_BOUNDS[0] = x0; PAGE_BOUNDS[1] = y0; PAGE_BOUNDS[2] = x1; PAGE_BOUNDS[3] = y1;
		pageThisFrame = true;
		pageValid = true;
	}

	/** The projection the held item is drawn with. */
	private static Matrix4f handProjection(Minecraft mc) {
		float fov = 70;
		try {
			// The hand's field of view is private to the camera, so it is read reflectively.
			Field hudFov = Camera.class.getDeclaredField("hudFov");
			hudFov.setAccessible(true);
			fov = hudFov.getFloat(mc.gameRenderer.mainCamera());
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			// Falls back to 70 degrees when the field can't be read.
		}
		RenderTarget main = Mc.mainTarget();
		// Converts degrees to radians (π/180). The near and far planes are 0.05 and 1000.
		return new Matrix4f().perspective(fov * Mth.DEG_TO_RAD, (float) main.width / main.height, 0.05f, 1000f);
	}

	/** Whether there is a live held page to interact with. */
	static boolean interactive() {
		Screen screen = Mc.screen();
		if (screen instanceof BookCursorScreen) {
			// The cursor screen skips the side panel and recipe book checks made for containers.
			return pageValid && Config.on(Config.Client.HELD_BOOK_INTERACTIVE)
					&& HeldCookbookRenderer.showing();
		}
		return pageValid && Config.on(Config.Client.HELD_BOOK_INTERACTIVE)
				&& screen instanceof AbstractContainerScreen<?> container
				&& HeldCookbookRenderer.showing()
				&& !JordysCookbookClient.isSidePanelOpen(container)
				&& !CookbookSidePanel.isRecipeBookVisible(container);
	}

	/**
	 * Where a click at these GUI coordinates lands on the held book's page, or null if it does
	 * not land on it. The mapping is inverted, so only points inside the page itself count.
	 */
	@Nullable
	static Vector2f pageAt(double guiX, double guiY) {
		Minecraft mc = Minecraft.getInstance();
		if (!interactive()) return null;
		// The container's own area, its slots and its widgets keep their clicks.
		if (Mc.screen(mc) instanceof AbstractContainerScreen<?> container) {
			// This test is half-open: a click exactly on the right or bottom edge counts as
			// outside the container.
			if (guiX >= Mc.left(container) && guiX < Mc.left(container) + Mc.width(container)
					&& guiY >= Mc.top(container) && guiY < Mc.top(container) + Mc.height(container)) {
				return null;
			}
			if (JordysCookbookClient.slotAt(container, guiX, guiY) != null) return null;
			if (container.getChildAt(guiX, guiY).isPresent()) return null;
		}

		double scale = mc.getWindow().getGuiScale();
		RenderTarget main = Mc.mainTarget();
		// Converts GUI units to normalized device coordinates, with y pointing up. Example: guiX
		// 100 at scale 2 on an 800-pixel-wide target gives 100·2/800·2 − 1 = −0.5.
		float nx = (float) (guiX * scale / main.width * 2 - 1);
		float ny = (float) (1 - guiY * scale / main.height * 2);
		// Solve the two linear equations that map a point on the page plane to this
		// normalized screen position.
		Matrix4f m = PAGE_TO_CLIP;
		// With z = 0, clip = M·(u, v, 0, 1). Requiring clip.x = nx·clip.w gives a1·u + b1·v + c1 =
		// 0, and the same holds for y. JOML names matrix entries column first, so m30 is the x
		// translation and m03 feeds w.
		float a1 = m.m00() - nx * m.m03(), b1 = m.m10() - nx * m.m13(), c1 = m.m30() - nx * m.m33();
		float a2 = m.m01() - ny * m.m03(), b2 = m.m11() - ny * m.m13(), c2 = m.m31() - ny * m.m33();
		float det = a1 * b2 - a2 * b1;
		// A near-zero determinant means the page is seen edge-on, and no single point matches the
		// click.
		if (Math.abs(det) < 1.0e-9f) return null;
		// Cramer's rule on the two equations above.
		float u = (-c1 * b2 + c2 * b1) / det;
		float v = (-a1 * c2 + a2 * c1) / det;
		// The bounds are inclusive, and a point can match only when the recorded x0 ≤ x1 and y0 ≤
		// y1.
		if (u < PAGE_BOUNDS[0] || u > PAGE_BOUNDS[2] || v < PAGE_BOUNDS[1] || v > PAGE_BOUNDS[3]) return null;
		return new Vector2f(u, v);
	}

	/** Maps a point on the page back to GUI coordinates; the inverse of {@link #pageAt}. */
	static Vector2f toGui(float u, float v) {
		Minecraft mc = Minecraft.getInstance();
		// Uses the last recorded mapping without checking pageValid.
		Vector4f clip = PAGE_TO_CLIP.transform(new Vector4f(u, v, 0, 1));
		double scale = mc.getWindow().getGuiScale();
		RenderTarget main = Mc.mainTarget();
		return new Vector2f(
				(float) ((clip.x / clip.w * 0.5f + 0.5f) * main.width / scale),
				(float) ((0.5f - clip.y / clip.w * 0.5f) * main.height / scale));
	}

	/** The GUI-space rectangle around the held page, if it can be interacted with. */
	public static Optional<Rect2i> screenArea() {
		if (!interactive()) return Optional.empty();
		float guiScale = Minecraft.getInstance().getWindow().getGuiScale();
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			// CORNERS is in framebuffer pixels, and dividing by the GUI scale gives GUI units.
			minX = Math.min(minX, CORNERS[2 * i] / guiScale);
			maxX = Math.max(maxX, CORNERS[2 * i] / guiScale);
			minY = Math.min(minY, CORNERS[2 * i + 1] / guiScale);
			maxY = Math.max(maxY, CORNERS[2 * i + 1] / guiScale);
		}
		return Optional.of(new Rect2i((int) minX, (int) minY,
				(int) Math.ceil(maxX - minX), (int) Math.ceil(maxY - minY)));
	}

	/** Starts a new GUI pass: the page is valid and captured only if it was drawn this frame. */
	public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
		// Moves the flag for the page drawn before this pass into pageValid and captured, then
		// clears it. A page not drawn again next frame stops counting.
		pageValid = pageThisFrame;
		captured = pageThisFrame;
		pageThisFrame = false;
	}

	/** Copies the main target while a page was drawn this frame, resizing the copy as needed. */
	public static void copyFrame() {
		// Must run after the page is drawn and before RenderGuiEvent.Pre clears pageThisFrame, or
		// nothing is copied.
		if (!pageThisFrame) return;
		RenderTarget main = Mc.mainTarget();
		// The copy is recreated when the window size changes, and the old buffers are freed first.
		if (copy == null || copy.width != main.width || copy.height != main.height) {
			if (copy != null) copy.destroyBuffers();
			copy = new TextureTarget("jordyscookbook held page", main.width, main.height,
					GpuFormat.RGBA8_UNORM, null);
		}
		RenderSystem.getDevice().createCommandEncoder()
				.copyTextureToTexture(main.getColorTexture(), copy.getColorTexture(),
						0, 0, 0, 0, 0, main.width, main.height);
	}

	/** Draws the captured page over a container screen after its background was dimmed. */
	public static void afterDim(Screen screen, GuiGraphicsExtractor gg) {
		// captured is cleared after each screen render, so one capture is drawn at most once.
		if (!captured || !(screen instanceof AbstractContainerScreen<?>) || !HeldCookbookRenderer.showing()) return;
		drawPage(gg);
	}

	public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
		captured = false;
	}

	/** Puts the page's part of the copied frame up as a GUI element. */
	private static void drawPage(GuiGraphicsExtractor gg) {
		float guiScale = Minecraft.getInstance().getWindow().getGuiScale();
		if (copy == null) return;
		// Copied, since the element is built later and CORNERS changes with the next recorded page.
		float[] corners = CORNERS.clone();
		float width = copy.width;
		float height = copy.height;
		TextureSetup texture = TextureSetup.singleTexture(copy.getColorTextureView(),
				RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
		// A snapshot of the current pose, kept for the same reason the corners are copied.
		Matrix3x2f pose = new Matrix3x2f(gg.pose());
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < 4; i++) {
			// Floor and ceil make the bounds cover every GUI pixel the page partly touches.
			left = Math.min(left, (int) Math.floor(corners[2 * i] / guiScale));
			right = Math.max(right, (int) Math.ceil(corners[2 * i] / guiScale));
			top = Math.min(top, (int) Math.floor(corners[2 * i + 1] / guiScale));
			bottom = Math.max(bottom, (int) Math.ceil(corners[2 * i + 1] / guiScale));
		}
		ScreenRectangle bounds = new ScreenRectangle(left, top, right - left, bottom - top);

		GuiElementRenderState page = new GuiElementRenderState() {
			@Override
			public void buildVertices(VertexConsumer vertices) {
				for (int i = 0; i < 4; i++) {
					// The UV is the corner's framebuffer position over the copy's size, so each
					// page pixel is drawn from the spot it was copied from.
					float x = corners[2 * i];
					float y = corners[2 * i + 1];
					// The copied texture is stored bottom-up, so v is flipped.
					vertices.addVertexWith2DPose(pose, x / guiScale, y / guiScale)
							.setUv(x / width, 1 - y / height)
							.setColor(0xFFFFFFFF);
				}
			}

			@Override
			public RenderPipeline pipeline() {
				return RenderPipelines.GUI_TEXTURED;
			}

			@Override
			public TextureSetup textureSetup() {
				return texture;
			}

			@Override
			public @Nullable ScreenRectangle scissorArea() {
				return null;
			}

			@Nullable
			@Override
			public ScreenRectangle bounds() {
				return bounds;
			}
		};
		try {
			var field = GuiGraphicsExtractor.class.getDeclaredField("guiRenderState");
			field.setAccessible(true);
			((GuiRenderState) field.get(gg)).addGuiElement(page);
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			// Without access to the render state the page is simply not drawn.
		}
	}
}
