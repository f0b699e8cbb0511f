/*
 * Binds a list of image URLs to grid cards, loading each into its card with Glide, center-cropped,
 * with a loading placeholder. Tapping a card starts MainActivity3 with that card's URL in the url
 * extra, using the context given to the constructor.
 */
package com.bravino.txtyeonjunwallpaper

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class RecyclerAdapter(private val urlImages: List<String>, private val context: Context) : RecyclerView.Adapter<RecyclerAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var itemImage: ImageView = itemView.findViewById(R.id.itemImage)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so the URL matches the holder's current
                // position rather than the one it was first bound at.
                val position = adapterPosition
                val i = Intent(context, MainActivity3::class.java)
                i.putExtra("url", urlImages[position])
                context.startActivity(i)
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view:View = LayoutInflater.from(parent.context).inflate(R.layout.card_layout, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        Glide.with(context).load(urlImages[position])
            .centerCrop()
            .placeholder(R.drawable.loading)
            .into(holder.itemImage)

    }

    override fun getItemCount(): Int {
        return urlImages.size
    }


}
