/*
 * Home tab. The start and stop buttons drive the bound ControlService, and the trading-status
 * LiveData decides which of the two is shown. A successful add-robot result is forwarded to
 * HomeViewModel.getApp, and that lookup's Loading, Error or Success state is rendered in the
 * header. The cards are then styled from the theme and the saved card shape. The binding lives
 * from onCreateView to onDestroyView, and the observers use viewLifecycleOwner so they end with
 * the view.
 */
package com.pelnevio.eaconverter.ui.home

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelnevio.eaconverter.R
import com.pelnevio.eaconverter.databinding.FragmentHomeBinding
import com.pelnevio.eaconverter.ui.HomeActivity
import com.pelnevio.eaconverter.ui.PremiumGlassHelper
import com.pelnevio.eaconverter.utils.Resource

class HomeFragment : Fragment() {
    private var binding: FragmentHomeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentHomeBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early if the binding is already gone. The local copy shadows the field, so
        // listeners keep a non-null reference.
        val binding = binding ?: return
        val home = activity as HomeActivity
        val homeViewModel = home.homeViewModel

        // controlService is null until HomeActivity's binding connects, so an early click does
        // nothing.
        binding.startButton.setOnClickListener { home.controlService?.startTrading() }
        binding.stopButton.setOnClickListener { home.controlService?.stopTrading() }
        homeViewModel.tradingInProgress.observe(viewLifecycleOwner) { trading ->
            binding.startButton.visibility = if (trading) View.GONE else View.VISIBLE
            binding.stopButton.visibility = if (trading) View.VISIBLE else View.GONE
        }

        binding.addBotBtn.setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_addRobotFragment)
        }
        // A robot added on the add-robot screen is looked up by its email and shown in the header.
        home.addRobotViewModel.accountData.observe(viewLifecycleOwner) {
            // Only Success triggers the lookup; Loading and Error are ignored here. LiveData
            // delivers the latest value to the new observer when the view is recreated, so the
            // lookup can run again.
            if (it is Resource.Success) homeViewModel.getApp(it.data?.email, true)
        }
        homeViewModel.app.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    binding.addBotBtn.visibility = View.GONE
                    binding.botNameCard.visibility = View.VISIBLE
                    binding.botName.text = it.data?.name
                    binding.ownerName.text = it.data?.owner
                    // Clears any earlier loading or error note.
                    binding.note.text = ""
                }
                is Resource.Loading -> binding.note.text = "Loading robot..."
                is Resource.Error -> binding.note.text = it.message
            }
        }
        applyGlow(binding)
    }

    /**
     * The cards take the theme's neon colour and the corner radius of the saved card shape.
     */
    private fun applyGlow(binding: FragmentHomeBinding) {
        val tv = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.neonGlowColor, tv, true)
        val shape = requireContext().getSharedPreferences("CARD_SHAPE", Context.MODE_PRIVATE)
            .getString("shape", "rectangle")
        // Any shape other than "circle" gives 12 dp, including the "rectangle" default. For
        // example, circle at density 2 gives a radius of 80 px.
        val radiusDp = if (shape == "circle") 40f else 12f
        val density = resources.displayMetrics.density
        for (card in listOf(binding.tradeCard, binding.quotesCard, binding.removeCard, binding.imageCard)) {
            card.radius = radiusDp * density
            PremiumGlassHelper.applyPremiumGlassCard(card, tv.data, radiusDp, density)
        }
        for (card in listOf(binding.addBotBtn, binding.botNameCard)) {
            card.radius = radiusDp * density
            PremiumGlassHelper.applyGlowForeground(card, tv.data, radiusDp, density)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
