/*
 * Adapter that shows a thumbnail and a selection marker for each gallery item in an adapter view.
 * getView reuses views through a ViewHolder2 stored as the view's tag. It clears rows whose file
 * is missing or has no image extension. Other rows take their bitmap from a shared cache, keyed by
 * the thumbnail path recorded in thumbnailPaths. Selection comes from selectedStates, and the
 * click listener gets the item's path through a view tag. This class only reads both public maps,
 * which are keyed by the item's image path.
 */
package app.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldarel.imagecache.IQLruCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PreviewImageAdapter extends BaseAdapter
{
    private ArrayList<GalleryItem> items;
    private LayoutInflater inflater;
    private Context context;
    public int itemWidth;
    public int itemHeight;
    private View.OnClickListener clickListener;
    /**
     * Maps an item's image path to its thumbnail file; a path with no entry shows an empty image.
     */
    public Map<String, String> thumbnailPaths = new HashMap<String, String>();
    /**
     * Selection state per image path; a path with no entry counts as unselected.
     */
    public Map<String, Boolean> selectedStates = new HashMap<String, Boolean>();

    public PreviewImageAdapter(ArrayList<GalleryItem> items, Context context, View.OnClickListener clickListener){
        this.items=items;
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.clickListener=clickListener;
        // Cell size comes from dimension resources and is applied to every newly inflated view in
        // getView.
        this.itemWidth = (int)context.getResources().getDimension(R.dimen.x334);
        this.itemHeight = (int)context.getResources().getDimension(R.dimen.y264);
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is simply the position, so it follows the item's place in the list rather than
        // the item itself.
        return position;
    }

    /**
     * Returns true only for an existing file whose extension from FileCleaner.getExtension equals
     * png, jpg, jpeg or bmp. The equals checks are case-sensitive.
     */
    public static boolean isImageFile(String path) {
        File file = new File(path);
        if (!file.exists()){
            return false;
        }
        String extension = FileCleaner.getExtension(path);
        if("png".equals(extension) || "jpg".equals(extension) || "jpeg".equals(extension) || "bmp".equals(extension)){
           return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder=null;
        String imagePath;
        String thumbPath;

        // A new view is inflated and its three child views are cached in a ViewHolder2 kept as the
        // view's tag, so a recycled view skips the findViewById lookups.
        if(convertView ==null){
            viewHolder=new ViewHolder2();
            convertView=inflater.inflate(R.layout.picpreviewitem,null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,itemHeight));
            viewHolder.imageView=(ImageView) convertView.findViewById(R.id.imgvPreview);
            viewHolder.maskLayout=(RelativeLayout) convertView.findViewById(R.id.rltMaskLayout);
            viewHolder.chooseView=(ImageView) convertView.findViewById(R.id.imgvChoose);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder2) convertView.getTag();
        }

        // With a null list or an out-of-range position, the view is returned as it was, still
        // showing whatever it was last bound to.
        if(items!=null && position>=0 && position<items.size()){
            GalleryItem item=items.get(position);
            imagePath=item.path;
            File imageFile=new File(imagePath);
            // For missing or non-image files the view is cleared of its previous image, selection
            // and click target before it is returned.
            if(!imageFile.exists() || !isImageFile(imagePath)){
                viewHolder.imageView.setImageDrawable(null);
                viewHolder.chooseView.setSelected(false);
                viewHolder.chooseView.setTag(R.id.galleyItem, null);
                viewHolder.chooseView.setOnClickListener(null);
                return convertView;
            }

            thumbPath=null;
            if(thumbnailPaths.containsKey(imagePath)){
                thumbPath=thumbnailPaths.get(imagePath);
            }

            // The image view's tag holds the path it was last tagged with; it is null on a newly
            // inflated view.
            String preImagePath = (String) viewHolder.imageView.getTag();
            boolean isChanged = false;
            if(preImagePath!=null){
                isChanged = !imagePath.equals(preImagePath);
            }
            // The tag is only written when absent or already equal to this path
            if(!isChanged){
                viewHolder.imageView.setTag(imagePath);
            }
            boolean isSelected = false;
            if(selectedStates.containsKey(imagePath)){
                isSelected = selectedStates.get(imagePath);
            }
            // Always set, including to false, so a recycled view does not keep the previous row's
            // selection.
            viewHolder.chooseView.setSelected(isSelected);
            // The tag under galleyItem carries the item's path for the shared click listener.
            viewHolder.chooseView.setTag(R.id.galleyItem, item.path);
            // When clickListener is null, no listener is set here, so a recycled view keeps
            // whatever listener it already had.
            if(clickListener!=null){
                viewHolder.chooseView.setOnClickListener(clickListener);
            }

            // Without a thumbnail path, or if the cache returns null or a recycled bitmap, the
            // image view is left empty.
            viewHolder.imageView.setImageDrawable(null);
            if(thumbPath!=null){
                IQLruCache imageCache = IQLruCache.getInstance();
                Bitmap tmpBitmap2 = imageCache.loadBitmaps(thumbPath, 0, 0);
                // A recycled bitmap can no longer be drawn, so it is skipped and the view stays
                // empty.
                if(tmpBitmap2!=null && tmpBitmap2.isRecycled()!=true){
                    viewHolder.imageView.setImageBitmap(tmpBitmap2);
                }
            }
        }

        return convertView;
    }
}
