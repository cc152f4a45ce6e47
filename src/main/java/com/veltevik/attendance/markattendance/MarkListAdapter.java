/*
 * Binds StudentAttendanceData rows into a RecyclerView, each with name, admission number, a
 * circular Glide-loaded photo, a round badge showing the row's assigned Mark text, and an optional
 * checkbox. The badge colour comes from the mark's colour name looked up in colourMap; yellow gets
 * black text and everything else gets white. A checkbox click stores the new state in the list
 * element and forwards it, with the row's current position, to the CheckboxChangeListener.
 * showCheckBox shows or hides the checkboxes for all rows at once, and setStudentsList can swap
 * the list with or without a redraw.
 */
package com.veltevik.attendance.markattendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.resources.erp.R;
import com.veltevik.attendance.markattendance.modal.Mark;
import com.veltevik.attendance.markattendance.modal.StudentAttendanceData;
import com.utils.ERPModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarkListAdapter extends RecyclerView.Adapter<MarkListAdapter.StudentViewHolder> {

    private List<StudentAttendanceData> mStudentAttendance;
    private Context mContext;
    int mMarkCount = 0;
    /**
     * Maps colour names to ARGB ints. Lookup is case-sensitive, so a mark colour of red in lower
     * case finds nothing and takes the uncoloured branch in onBindViewHolder.
     */
    Map<String, Integer> colourMap = new HashMap<String, Integer>();
    private List<Mark> mMarkList;
    private LayoutInflater mLayoutInflater;
    /**
     * Optional; checkbox clicks still update the model when it is null.
     */
    CheckboxChangeListener mCheckboxChangeListener;

    String mMarkName = null;
    /**
     * Read on every bind, so a change through showCheckBox takes effect only because that method
     * triggers a full rebind.
     */
    private boolean mShowCheckBox = false;
    Set<StudentAttendanceData> mMarkedCheckboxList = new HashSet<StudentAttendanceData>();

    public MarkListAdapter(List<StudentAttendanceData> studentAttendance, Context context, List<Mark> markItemList, CheckboxChangeListener checkboxChangeListener) {
        mStudentAttendance = studentAttendance;
        mContext = context;
        mMarkList = markItemList;
        mLayoutInflater = LayoutInflater.from(context);
        mCheckboxChangeListener = checkboxChangeListener;
        createColourMap();
    }

    public List<StudentAttendanceData> getStudentsList() {
        return mStudentAttendance;
    }

    /**
     * With refresh false the list is swapped silently, and visible rows keep showing old data
     * until the caller notifies the adapter. getItemCount and later binds already read the new
     * list.
     */
    public void setStudentsList(List<StudentAttendanceData> studentAttendance, boolean refresh) {
        mStudentAttendance = studentAttendance;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void showCheckBox(boolean showCheckBox) {
        mShowCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, but attached by RecyclerView rather
        // than here.
        View view = mLayoutInflater.inflate(R.layout.mark_attendance_itemlayout, parent, false);
        StudentViewHolder myviewHolder = new StudentViewHolder(view);
        return myviewHolder;
    }

    /**
     * Seven distinct names. Violet maps to Color.MAGENTA, and Orange and Pink are parsed from hex
     * strings.
     */
    private void createColourMap() {
        colourMap.put("Red", Color.RED);
        colourMap.put("Violet", Color.MAGENTA);
        colourMap.put("Green", Color.GREEN);
        colourMap.put("Yellow", Color.YELLOW);
        colourMap.put("Blue", Color.BLUE);
        colourMap.put("Orange", Color.parseColor("#FFA500"));
        colourMap.put("Green", Color.GREEN);
        colourMap.put("Pink", Color.parseColor("#FF69B4"));
    }

    @Override
    public void onBindViewHolder(final StudentViewHolder holder, int position) {
        final StudentAttendanceData studentAttendance = mStudentAttendance.get(position);
        holder.studentName.setText(studentAttendance.getNAME());
        holder.studentRollNo.setText(studentAttendance.getADM_NO());
        String imageUrl = studentAttendance.getIMAGE();
        Mark mark = studentAttendance.getMarkInfo();
        GradientDrawable bg;
        // Three cases follow: a mark whose colour name is in colourMap, a mark with an unknown or
        // null colour, and no mark at all.
        if (mark != null) {
            // A null colour also falls to the else branch, since HashMap.get(null) returns null
            // when no null key was stored.
            if (colourMap.get(mark.getColor()) != null) {
                // mutate() gives this row its own drawable state, so setColor recolours only this
                // badge and not every other use of circle_black.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bg = (GradientDrawable) mContext.getResources().
                        getDrawable(R.drawable.circle_black, null).mutate();
                } else {
                    bg = (GradientDrawable) mContext.getResources().
                        getDrawable(R.drawable.circle_black);
                }
                bg.setColor(colourMap.get(mark.getColor()));
                // setBackground needs API 16; older devices get the plain circle_black resource,
                // so the mark colour is not applied there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.tickMarkText.setBackground(bg);
                } else {
                    holder.tickMarkText.setBackgroundResource(R.drawable.circle_black);
                }
                holder.tickMarkText.setText(mark.getMark());
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bg = (GradientDrawable) mContext.getResources().
                        getDrawable(R.drawable.circle_black, null);
                } else {
                    bg = (GradientDrawable) mContext.getResources().
                        getDrawable(R.drawable.circle_black);
                }
                bg.setColor(mContext.getResources().getColor(R.color.date_mark_background));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.tickMarkText.setBackground(mContext.getResources().getDrawable(R.drawable.circle_black));
                } else {
                    holder.tickMarkText.setBackgroundResource(R.drawable.circle_black);
                }
                holder.tickMarkText.setText(mark.getMark());
            }
            // This check ignores case, unlike the colourMap lookup: a colour of yellow in lower
            // case gets black text but no yellow fill.
            if (mark.getColor() != null && mark.getColor().equalsIgnoreCase("Yellow")) {
                holder.tickMarkText.setTextColor(Color.BLACK);
            } else {
                holder.tickMarkText.setTextColor(Color.WHITE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bg = (GradientDrawable) mContext.getResources().
                    getDrawable(R.drawable.circle_black, null);
            } else {
                bg = (GradientDrawable) mContext.getResources().
                    getDrawable(R.drawable.circle_black);
            }
            bg.setColor(ContextCompat.getColor(mContext, R.color.date_mark_background));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.tickMarkText.setBackground(mContext.getResources().getDrawable(R.drawable.circle_black));
            } else {
                holder.tickMarkText.setBackgroundResource(R.drawable.circle_black);
            }
            holder.tickMarkText.setText("");
        }

        // Visibility is reset on every bind because holders are reused across rows.
        if (mShowCheckBox) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        // The checkbox uses a click listener rather than a checked-change listener, so setting the
        // saved state here does not trigger the callback.
        holder.checkbox.setChecked(studentAttendance.ischecked());
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                boolean flag = checkBox.isChecked();
                // Uses the holder's position at click time, so the write goes to the row currently
                // shown even if items moved since binding.
                mStudentAttendance.get(holder.getAdapterPosition()).setIschecked(flag);
                if (mCheckboxChangeListener != null) {
                    mCheckboxChangeListener.setCheckbox(flag, holder.getAdapterPosition());
                }


            }
        });

        // Drops one leading backslash and turns the rest into slashes, so \a\b.jpg is appended
        // after getFileData as a/b.jpg. Every app/ substring is removed from the server URL first.
        if (imageUrl != null) {
            if (imageUrl.startsWith("\\")) {
                imageUrl = imageUrl.substring(1);
            }
            String url = ERPModel.SERVER_URL.replace("app/", "") + "getFileData" + replaceSlashes(imageUrl);
            // Glide shows ic_secret_user while loading and ic_default on failure, and the target
            // rounds the decoded bitmap into a circle.
            Glide.with(mContext).load(url).
                asBitmap().
                placeholder(R.drawable.ic_secret_user).
                error(R.drawable.ic_default).
                fitCenter().
                into(new BitmapImageViewTarget(holder.studentImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.studentImage.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {
            // Sets an explicit default so a reused holder does not keep another row's photo.
            holder.studentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default));
        }
    }

    public void removeSelected(String markname) {
        mMarkName = markname;
    }

    public Set<StudentAttendanceData> getMarkedList() {
        return mMarkedCheckboxList;
    }

    /**
     * Returns the string unchanged when it holds no backslash; otherwise it replaces each
     * backslash with a forward slash.
     */
    private String replaceSlashes(String url) {
        if (url.contains("\\")) {
            return url.replace("\\", "/");
        }
        return url;
    }


    /**
     * A non-static inner class, so each holder keeps a reference to the adapter. It looks up the
     * row's views once; tickMarkText is the mark badge found under selectable_image.
     */
    public class StudentViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        ImageView studentImage;
        TextView studentName;
        TextView studentRollNo;
        TextView tickMarkText;

        public StudentViewHolder(View itemView) {
            super(itemView);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkBox);
            studentImage = (ImageView) itemView.findViewById(R.id.student_image);
            studentName = (TextView) itemView.findViewById(R.id.students_name);
            studentRollNo = (TextView) itemView.findViewById(R.id.roll_number);
            tickMarkText = (TextView) itemView.findViewById(R.id.selectable_image);
        }
    }

    private String getCurentMark(long markid) {
        String mark = null;
        for (Mark markItem : mMarkList) {
            if (markItem.getMarkId() == (markid)) {
                mark = markItem.getMark();
                break;
            }
        }
        return mark;
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which must be non-null. After a silent setStudentsList this
        // already reflects the new list.
        return mStudentAttendance.size();
    }


}
